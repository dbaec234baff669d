/*
 * Keeps one list of payment plugins and one result callback for the whole process. Both are
 * static, so every manager and the activity share them. The activity forwards resume and pause to
 * each plugin and launches plugins by channel id. It also builds a support string from the
 * plugins' bit positions.
 */
package com.welteno;

import java.util.ArrayList;

public class PayPluginManager {
    public static IPayPluginCallback mCallback;
    public static ArrayList<IPayPlugin> plugins=new ArrayList<IPayPlugin>();
    protected void onCreate() {}
    protected void onStart() {}
    protected void onResume() {
    	for(final IPayPlugin plugin:plugins)plugin.onPayCenterResume();
    }
    protected void onPause() {
    	for(final IPayPlugin plugin:plugins)plugin.onPayCenterPause();
    }
    protected void onStop() {}
    protected void onDestroy() {}
    public void init(IPayPluginCallback callback) {    	
        mCallback=callback;
    }
    public static void register(IPayPlugin channel) {
        plugins.add(channel);
    }

    public void launchChannel(String channelId,String params) {
    	// Every plugin whose id matches is launched, so duplicates all run, and a null id launches
    	// none.
    	for(final IPayPlugin pc:plugins)if((null!=channelId)&&channelId.equals(pc.getChannelId()))pc.launch(params);
    }
    /**
     * Position 0 is always '1'. With plugins at positions 2 and 4, the string starts as "10000"
     * and ends as "10101".
     */
    public static String getNativeSupportString() {
    	String n_supports="1";
    	for(int i=1;i<=getMaxNativeSupportNumber();i++)n_supports+="0";
    	for(final IPayPlugin pc:plugins) {
    		int n_pos=pc.getNativeSupportBitPos();
    		if(n_pos<n_supports.length()){
	    		StringBuffer sb=new StringBuffer(n_supports);
	    		sb.setCharAt(n_pos, '1');
	    		n_supports=sb.toString();
    		}
    		
    	}    	
		return n_supports;    
    }
    private static int getMaxNativeSupportNumber() {
    	int result=0;
    	for(final IPayPlugin pc:plugins) {
    		if(result<pc.getNativeSupportBitPos())result=pc.getNativeSupportBitPos();            	
    	}
    	return result;
    }
}
