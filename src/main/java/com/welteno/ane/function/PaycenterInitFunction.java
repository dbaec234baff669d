/*
 * Loads configuration and initializes the Paycenter singleton with five string arguments,
 * forwarding its callbacks to the script side as onPaycenterCallback status events. Returns true
 * on success and null if any step throws, including when fewer than five arguments arrive.
 */
package com.welteno.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.droid.util.config;
import com.welteno.IPayPluginCallback;
import com.welteno.Paycenter;

public class PaycenterInitFunction implements FREFunction {
	
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("ane.Test", "PaycenterInitFunction");
		FREObject result  = null;
		
		try {
			config.loadConfig(context.getActivity());
			Paycenter pc = Paycenter.getInstance(context.getActivity());
			pc.init(new IPayPluginCallback(){

				@Override
				public void onPaycenterCallback(String Params) {
					// The captured context is used for every later report, not only during init.
					context.dispatchStatusEventAsync("onPaycenterCallback", Params);		
				}
				
			}, args[0].getAsString(), args[1].getAsString(), args[2].getAsString(), args[3].getAsString(), args[4].getAsString());
			Log.i("ane.Test", "paycenter init finish");
			result = FREObject.newObject(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
