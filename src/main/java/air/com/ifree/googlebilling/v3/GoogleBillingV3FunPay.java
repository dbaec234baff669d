/*
 * Starts a purchase by storing the requested product id in the static PURCHASEID and opening
 * GoogleActivity. That activity reads the id and runs the purchase flow. The result reaches
 * ActionScript later as status events, so call returns null at once.
 */
package air.com.ifree.googlebilling.v3;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

public class GoogleBillingV3FunPay implements FREFunction {
	private Activity myAppActivity;
	private FREContext context;
	public static String PURCHASEID = "";
	private ArrayList<String> skuList ;

	@Override
	public FREObject call(FREContext freContext, FREObject[] fREItemArray) {
		context = freContext;
		myAppActivity = freContext.getActivity();
		// If the argument can't be read, the error is logged and the previous PURCHASEID is passed
		// on instead. On first use that value is the empty string.
		try {
			PURCHASEID = fREItemArray[0].getAsString();
		} catch (Exception e) {
			Log.e("dev","billing --- sendError");
		}


		Log.e("dev", "GoogleBillingV3Context.IAP_IS_OK:" + GoogleBillingV3Context.IAP_IS_OK);
		// IAP_IS_OK only affects logging here. GoogleActivity is started whether or not setup
		// succeeded.
		if (GoogleBillingV3Context.IAP_IS_OK){
			Log.e("devpay", "buying!!!");
			}

		Log.e("dev", "跳转");
		Intent intent = new Intent(myAppActivity, GoogleActivity.class);
		Log.e("dev", "跳转1");
		myAppActivity.startActivity(intent);
		Log.e("dev", "跳转2");
		return null;

	}


}
