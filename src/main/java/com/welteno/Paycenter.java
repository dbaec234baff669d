/*
 * A process-wide singleton. init stores the player's values, copies config.PAYCENTER_URL into
 * KEY_URL and, only while PayPluginManager has no channels, creates, initialises, starts and
 * registers each config channel. show launches PaycenterActivity for a result and refuses to run
 * before init. The getters return the values from the latest init.
 */
package com.welteno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.droid.util.config;

import java.util.Map;

/**
 * The pay center: keeps the player's values, starts the configured native channels once, and shows
 * the pay center page in PaycenterActivity.
 */
public class Paycenter {
	/** The game server's base url; config.loadConfig must have run before init. */
	public static String KEY_URL;
	/**
	 * Sent in the pay center page's url along with the player's values.
	 */
	public static final String sdk_version = "1.0.0";
	/** One character per channel bit, set by PaycenterActivity from the registered channels. */
	public static String n_supports = "";

	/**
	 * Null until the first getInstance; only reflection, as the tests use, resets it.
	 */
	private static Paycenter instance;

	private final Activity activity;
	private IPayPluginCallback callback;
	private String productId;
	private String userId;
	private String userName;
	private String lng;
	private String userCode;

	private Paycenter(Activity activity) {
		this.activity = activity;
	}

	/** The one pay center; it keeps the Activity of the first call. */
	public static Paycenter getInstance(Context context) {
		if (instance == null) {
			instance = new Paycenter((Activity) context);
		}
		return instance;
	}

	public void init(IPayPluginCallback callback, String productId, String userId, String userName,
			String lng, String userCode) throws ReflectiveOperationException {
		// Each init overwrites the player's values, even when the channels were started earlier.
		this.callback = callback;
		this.productId = productId;
		this.userId = userId;
		this.userName = userName;
		this.lng = lng;
		this.userCode = userCode;
		// Copied on every init, so a KEY_URL set by hand lasts only until the next init.
		KEY_URL = config.PAYCENTER_URL;
		new PayPluginManager().init(callback);
		// Once any channel is registered, later inits only refresh the values. With no channels
		// configured, the list stays empty and each init repeats the empty loop.
		if (!PayPluginManager.plugins.isEmpty()) {
			return;
		}
		int orientation = config.ENABLE_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		for (Map.Entry<String, String> channel : config.CHANNELS.entrySet()) {
			// A missing class surfaces as ClassNotFoundException, which is a
			// ReflectiveOperationException; a class that isn't an IPayPlugin throws
			// ClassCastException. Channels before the failure stay registered, so a later init
			// sees a non-empty list and doesn't retry the rest.
			IPayPlugin plugin = (IPayPlugin) Class.forName(channel.getKey()).newInstance();
			plugin.initPayPlugin(channel.getValue());
			plugin.startPlatform(activity, callback, orientation);
			PayPluginManager.register(plugin);
		}
	}

	/** Starts PaycenterActivity for a result; params go to the page's url. */
	public void show(Activity activity, int requestCode, String params) {
		// callback is null only before init, or after an init that passed null.
		if (callback == null) {
			throw new IllegalStateException("Paycenter.init has not been called");
		}
		Intent intent = new Intent(activity, PaycenterActivity.class);
		intent.putExtra("PARAMS", params);
		// The result goes to the activity passed here, not the one kept by getInstance, and
		// arrives with requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	public String getProductId() {
		return productId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getLng() {
		return lng;
	}

	public String getUserCode() {
		return userCode;
	}
}
