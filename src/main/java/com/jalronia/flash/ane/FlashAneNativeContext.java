/*
 * Native-extension context that exposes one dispatching function to the host and supplies the
 * device queries that function calls. getFunctions maps the shared name constant to a new
 * FlashAneNativeFunction, which casts its context back to this class to reach these helpers. The
 * wifi helpers return null when the service or the connection info is missing, and back and
 * dispose forward to the static FlashAneNativeActivity.instance only when it is set.
 */
package com.jalronia.flash.ane;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class FlashAneNativeContext extends FREContext {

	@Override
	public void dispose() {
		if (FlashAneNativeActivity.instance != null)
			FlashAneNativeActivity.instance.dispose();
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A fresh map and function object are built on each call; the host finds the function by
		// the constant key.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put(FlashAneNativeConst.FLASH_ANE_NATIVE_FUNCTION, new FlashAneNativeFunction());
		return map;
	}

	// mac address
	public String getMacAddress(Activity activity) {
		WifiManager wifiMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		String mac = null != wifiInfo ? wifiInfo.getMacAddress() : null;
		System.out.println("mac:" + mac);
		return mac;
	}

	// ip address
	public String getIpAddress(Activity activity) {
		WifiManager wifiMgr = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		// The int is widened to long; a negative value sign-extends, but each 0xFF mask in int2ip
		// still keeps every octet in 0..255.
		String ip = null != wifiInfo ? int2ip(wifiInfo.getIpAddress()) : null;
		System.out.println("ip:" + ip);
		return ip;
	}

	// return to the previous record
	public boolean back() {
		if (FlashAneNativeActivity.instance != null)
			return FlashAneNativeActivity.instance.back();
		return false;
	}

	//getImeiAddress
	public String getImeiAddress(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		return device_id;
	}

	public String getMobileInfos(Activity activity) {
		// Gives model|SDK level|release, e.g. a device on SDK 30 yields MODEL|30|11.
		StringBuilder strBui = new StringBuilder().append(Build.MODEL).append("|").append(Build.VERSION.SDK_INT).append("|").append(Build.VERSION.RELEASE);
		return strBui.toString();
	}

	/**
	 * Estimates pi by drawing random points in the unit square and counting those inside the
	 * quarter circle of radius 1; four times the hit ratio approximates pi. With n of 0 the
	 * division is 0.0 / 0 and the result is NaN.
	 */
	public double MontePI(int n) {
		int sum = 0;
		for (int i = 1; i < n; i++) {
			double x = Math.random();
			double y = Math.random();
			if (x * x + y * y <= 1)
				sum++;
		}
		double PI = 4.0 * sum / n;
		return PI;
	}

	// convert ip to int
	public static long ip2int(String ip) {
		String[] items = ip.split("\\.");
		return Long.valueOf(items[0]) << 24 | Long.valueOf(items[1]) << 16 | Long.valueOf(items[2]) << 8 | Long.valueOf(items[3]);
	}

	// convert int to ip
	public static String int2ip(long ipInt) {
		// Writes octets low byte first, the wifi int layout rather than ip2int's order: 0x0A01A8C0
		// gives 192.168.1.10.
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

}
