/*
 * Shows the Paycenter UI with the constant 1 and the first argument, or an empty string when no
 * argument is given, and returns null. Argument read errors and IllegalStateException are logged
 * and swallowed; other exceptions are not caught here.
 */
package com.welteno.ane.function;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.welteno.Paycenter;

public class PaycenterShowFunction implements FREFunction {
	
	public FREObject call(FREContext context, FREObject[] args) {

		Log.i("ane.Test", "PaycenterShowFunction");
		
		// Obtained outside the try, so a failure here bypasses the handlers below.
		Paycenter pc = Paycenter.getInstance(context.getActivity());
		try {			
			Log.i("ane.Test", "paycenter.show");
			pc.show(context.getActivity(), 1, args.length > 0 ? args[0].getAsString():"");			
		} catch (IllegalStateException e) {			
			e.printStackTrace();
			Log.i("ane.Test", e.toString());
		} catch (FRETypeMismatchException e) {			
			Log.i("ane.Test", e.toString());
		} catch (FREInvalidObjectException e) {			
			Log.i("ane.Test", e.toString());
		} catch (FREWrongThreadException e) {			
			Log.i("ane.Test", e.toString());
		}

		return null;
	}

}
