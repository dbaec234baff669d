/*
 * Each channel class named in the config is created by Paycenter.init through its no-argument
 * constructor, then given initPayPlugin with the config data, then startPlatform, then registered
 * with PayPluginManager. launch runs later with the page's parameters.
 */
package com.welteno;

import android.content.Context;
import android.content.Intent;

/**
 * A native payment channel that the pay center page can launch by its channel id.
 */
public interface IPayPlugin {
	/** Starts a payment; params are the page's "key=value" pairs joined by "&". */
	void launch(String params);

	/** Takes the channel's init data from the config, a JSON object. */
	void initPayPlugin(String params);

	/**
	 * orientation is the portrait or landscape ActivityInfo constant that Paycenter chooses from
	 * config.ENABLE_PORTRAIT.
	 */
	void startPlatform(Context ctx, IPayPluginCallback callback, int orientation);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onPause();

	void finishPlatform();

	/** The channel's bit in the pay center's n_supports string. */
	int getNativeSupportBitPos();

	String getChannelId();

	void onPayCenterResume();

	void onPayCenterPause();
}
