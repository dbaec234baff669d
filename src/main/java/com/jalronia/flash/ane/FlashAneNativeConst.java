/*
 * Holds the name under which the context registers its only native function.
 */
package com.jalronia.flash.ane;

public class FlashAneNativeConst {

	public static final String FLASH_ANE_NATIVE_FUNCTION = "flashAneNativeFunction";

}
