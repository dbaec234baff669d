/*
 * Extension entry point that returns the same FlashAneNativeContext, created together with this
 * object, for every createContext call whatever extId is.
 */
package com.jalronia.flash.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FlashAneNativeExtension implements FREExtension {

	@Override
	public FREContext createContext(String extId) {
		return context;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

	// ---------------------- private

	private FlashAneNativeContext context = new FlashAneNativeContext();

}
