/*
 * Shows the payment web page in a full-window web view and bridges it to native code. The page is
 * rebuilt from getPaycenterUrl on every resume. A link starting with js-call: names a method of
 * this activity, which is found and run by reflection, and the link's query is stored in params.
 * payment() launches a registered plugin through PayPluginManager, close() reports the result to
 * the shared callback, and lifecycle steps are forwarded to the manager.
 */
package com.welteno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.droid.util.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

public class PaycenterActivity extends Activity {
    public static final String LOG_TAG = "PaycenterActivity";
    protected WebView appView;
    protected RelativeLayout root;
    /**
     * Holds the query text appended to the page URL. It starts as the PARAMS extra and is replaced
     * by each js-call's query, which close() and payment() then read.
     */
    protected String params=null;
    private PayPluginManager pluginManager;
    private static final boolean DEBUG = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	if (config.ENABLE_PORTRAIT) {
    		// Portrait
			Log.i("SCREEN", "SCREEN_ORIENTATION_PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// Landscape
			Log.i("SCREEN", "SCREEN_ORIENTATION_LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}    	
        // Turn off default title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        // Set full screen if enabled
        if (config.ENABLE_FULLSCREEN){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);        	
        } else {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    	// initLayout calls setContentView, so it must come after the title-bar feature request
    	// above, which has to precede any content.
    	initLayout();
    	pluginManager = new PayPluginManager();
        pluginManager.onCreate();
        Bundle extras = getIntent().getExtras();
        // If PARAMS is absent, params stays null and getPaycenterUrl appends nothing.
        this.params = extras.getString("PARAMS");       
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        pluginManager.onStart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The page reloads on every resume with the current params.
        String url=getPaycenterUrl();
        appView.loadUrl(url);
        pluginManager.onResume();
    }

    
    @Override
    protected void onPause()
    {
        super.onPause();
        pluginManager.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        pluginManager.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        pluginManager.onDestroy();
    }
    
    /**
     * Create and initialize web container with default web view objects.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initLayout()
    {
        this.root = new RelativeLayout(this);        
        setContentView(this.root);
        Button btn_close=new Button(this);
        btn_close.setBackgroundResource(this.getResources().getIdentifier("com_welteno_close", "drawable", this.getPackageName()));
        btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        this.appView = new WebView(this);
        this.appView.getSettings().setJavaScriptEnabled(true);
        this.appView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.appView.setWebViewClient(new PPWebViewClient());
        // The button is added after the web view, so the RelativeLayout draws it on top.
        this.root.addView(this.appView);
        this.root.addView(btn_close);
        //align the close button to the right, web view fills the parent
        LayoutParams layout =(LayoutParams)btn_close.getLayoutParams();
        // The views get layout params only once they are added, which is why these rules come
        // after addView.
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout =(LayoutParams)this.appView.getLayoutParams();
        layout.width=LayoutParams.MATCH_PARENT;
        layout.height=LayoutParams.MATCH_PARENT;
    }

    
    private class PPWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Index 8 is the length of the js-call: prefix. For js-call:payment?channel_id=3,
            // command is payment and params becomes channel_id=3.
            if (url.startsWith("js-call:")) {                
            	int qpos=url.indexOf("?",8);
            	String command=url.substring(8,qpos);        	
            	params=url.substring(qpos+1);
            	try { 
            		// assume command here is function name;
            		invokeParentOrSubclassMethod(PaycenterActivity.this, command, null,
            				null); 
            	} catch (Exception e) {
            		Toast.makeText(getApplicationContext(), "NOT Supported in Current Version", 
            			    Toast.LENGTH_SHORT).show();   
            		finish();
            	}
            	// The activity finishes after every js-call, including after payment launches a
            	// plugin.
            	finish();
            } else {
            	// Other links load in the same web view, and returning true tells the web view the
            	// load is handled here.
            	view.loadUrl(url);
            }
            return true;
        }
    }
    /**
     * Reports a pay result only when params is exactly payfailed or paysuccess, and any other
     * value just closes. The callback must already have been set through PayPluginManager.init.
     */
    public void close() {
    	if(params.equals("payfailed"))PayPluginManager.mCallback.onPaycenterCallback("{'event':'pay','result':'fail'}");
    	else if(params.equals("paysuccess"))PayPluginManager.mCallback.onPaycenterCallback("{'event':'pay','result':'sucess'}");
        finish();
    }
    /**
     * Appends the user's fields to the page's query and parses the result. It then passes the
     * whole combined string to the plugin matching channel_id, and a missing or empty channel_id
     * launches nothing.
     */
    public void payment() {
    	params=String.format("%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", params,
    		"product_id",Paycenter.getInstance(this).getProductId(),
    		"user_id",Paycenter.getInstance(this).getUserId(),
    		"user_name",Paycenter.getInstance(this).getUserName(),
    		"lng",Paycenter.getInstance(this).getLng(),
    		"navcode",Paycenter.getInstance(this).getUserCode());       	
        	HashMap<String,String> rparams=getUrlParameters(params);
        	if((rparams.get("channel_id")!=null)&&(!(rparams.get("channel_id")).isEmpty()))pluginManager.launchChannel(rparams.get("channel_id"),params);
    }
    public void registerNativeChannel(IPayPlugin channel) {
    	PayPluginManager.register(channel);
    }
    /**
     * Returns null unless product id, user id, user name and lng are all non-empty, and navcode is
     * not checked. Extra params are appended raw after the fixed fields.
     */
    protected String getPaycenterUrl() {        
        if((!TextUtils.isEmpty(Paycenter.getInstance(this).getProductId()))&&
           (!TextUtils.isEmpty(Paycenter.getInstance(this).getUserId()))&&
           (!TextUtils.isEmpty(Paycenter.getInstance(this).getUserName()))&&
           (!TextUtils.isEmpty(Paycenter.getInstance(this).getLng()))) {
        	// Refreshes the shared support string first so n_supports in the URL matches the
        	// plugins registered now.
        	getPluginSupports();
        	String url=String.format("%s%s?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
        	         Paycenter.KEY_URL,"web/nav.php",
        	        "product_id",Paycenter.getInstance(this).getProductId(),
        	        "user_id",Paycenter.getInstance(this).getUserId(),
        	        "user_name",Paycenter.getInstance(this).getUserName(),
        	        "lng",Paycenter.getInstance(this).getLng(),
          		    "sdk_version",Paycenter.sdk_version,
					"n_supports",Paycenter.n_supports,
					"navcode",Paycenter.getInstance(this).getUserCode()); 
        	if(!TextUtils.isEmpty(params))url+="&"+params;
        	return url;
        }
        else
        	return null;
    }    
    private void getPluginSupports() {   	
    	Paycenter.n_supports=PayPluginManager.getNativeSupportString();
    }
    /**
     * Splits on & and then =, decoding each side as UTF-8. Pieces without = or with an empty key
     * are dropped, only the text up to the second = is kept, and a repeated key keeps its last
     * value: a=1&b&a=2=x gives {a=2}.
     */
    HashMap<String,String> getUrlParameters(String url) {
		HashMap<String,String> params=new HashMap<String,String>();
		for(final String s:url.split("&")) {
			String[] pair=s.split("=");							
			String key="";
			String value="";
			try {
				key=URLDecoder.decode(pair[0],"UTF-8");
			} catch (Exception ex) {}
			if((pair.length>1)&&(key.length()>0)) {
				try {
					value=URLDecoder.decode(pair[1],"UTF-8");
				} catch (Exception ex) {}
				params.put(key, value);
			}
		}
    	return params;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    { 
		super.onActivityResult(requestCode, resultCode, data);
	}    
    /**
     * First tries a no-argument method declared on the runtime class itself. If that throws, it
     * walks each class up to, but not including, Object, looking for methodName with
     * parameterTypes. The walk does not stop at a match, so the match nearest Object wins.
     * Failures in this second path are printed or swallowed, not rethrown.
     */
    public static void invokeParentOrSubclassMethod(Object object,String methodName,
			Class<?>[] parameterTypes, Object[] parameters) throws Exception
	{		
		try
		{
			Log.v("wacth method:",methodName);
			Log.v("wacth className:",object.getClass().getName());
			Method m = object.getClass().getDeclaredMethod(methodName);
			m.invoke(object);
			Log.v("watch:","调用子类方法");
		}
		catch (Exception ex)
		{
			try
			{
				Method method = null;				
				Class<?> clazz = object.getClass();
				while (clazz != Object.class) 
				{
					try 
					{
						method = clazz.getDeclaredMethod(methodName, parameterTypes);
						Log.v("父类方法名：",method.getName());
						//类型匹配的话，就不会抛出异常了
					} 
					catch (Exception e1) 
					{						
						 
					}
					clazz = clazz.getSuperclass();
				}
				method.setAccessible(true);
				if (method != null)
				{					
					try 
					{
					   method.invoke(object, parameters);
					   Log.v("watch:","调用父类方法");
					   } 
					   catch (IllegalArgumentException e) 
					   {		
						e.printStackTrace();
					    } 
					   catch (IllegalAccessException e) 
					   {		
						e.printStackTrace();
					    } 
					   catch (InvocationTargetException e) 
					   {	
						e.printStackTrace();
					   }					
				}				
		    }
		    catch (Exception e1)
		    {			 
			  
			}
		}
	} 
}
