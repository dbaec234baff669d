/*
 * Gives the extension runtime two native functions, keyed by the names PaycenterInitFunction and
 * PaycenterShowFunction, and the calling side must use those exact keys. A new map and new
 * function objects are built on each request.
 */
package com.welteno.ane.context;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.welteno.ane.function.PaycenterInitFunction;
import com.welteno.ane.function.PaycenterShowFunction;

import java.util.HashMap;
import java.util.Map;

public class PcFREContext extends FREContext {

	@Override
	public void dispose() {
	
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Log.i("ane.Test", "call PcFREContext::getFunctions");
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("PaycenterInitFunction", new PaycenterInitFunction());
		map.put("PaycenterShowFunction", new PaycenterShowFunction());
		return map;
	}

}
