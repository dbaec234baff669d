/*
 * Connects a host payment interface to an in-app purchase screen. startPlatform stores the context
 * and callback, and initPayPlugin loads the store settings from JSON. launch parses the purchase
 * parameters into inherited fields and then opens Skt_payment_LibActivity, which reads them back
 * through KrPlugin's static members. startPlatform and initPayPlugin must both run before launch.
 */
package com.ixlator;

import android.content.Context;
import android.content.Intent;

import com.basekrplugin.PaymentKrBase;
import com.welteno.IPayPlugin;
import com.welteno.IPayPluginCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class KrPlugin extends PaymentKrBase implements IPayPlugin{
	protected Intent intent;
	public IPayPluginCallback mCallback;
	public Context mContext;
	@Override
	public void launch(String data) {
		/**
		 * Must deal with parameters in data
		 */
		String[] elements = data.split("&");
		for(String str1 : elements){
			// The -1 limit keeps an empty value after "=", and copying to length 2 pads a pair
			// that has no "=" so that item[1] is null instead of out of range.
			String[] item = Arrays.copyOf(str1.split("=", -1), 2);
			for(int i= 0 ; i<=item.length ; i++){
				if(item[0].equals("price_id")){
					price_id = item[1];
				}
				if(item[0].equals("iap")){
					PId = item[1];
				}
				if(item[0].equals("user_id")){
					user_id = item[1];
				}
				if(item[0].equals("user_name")){
					user_name = item[1];
				}
				if(item[0].equals("product_id")){
					PRODUCT = item[1];
				}
			}
		}
		isp = "SKT";
		// mContext is set only in startPlatform, so launch must come after it.
		intent = new Intent(mContext, Skt_payment_LibActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void initPayPlugin(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			// If a key is missing, getString throws; fields read before that key keep their new
			// values and later fields keep their old ones.
			Store_AppID = jsonObj.getString("Store_AppID");
			desKey = jsonObj.getString("desKey");
			desKey2 = jsonObj.getString("desKey2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startPlatform(Context ctx, IPayPluginCallback ipc, int orientation) {

		mContext = ctx;
		mCallback = ipc;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void finishPlatform() {

	}

	@Override
	public int getNativeSupportBitPos() {
		return 6;
	}

	@Override
	public String getChannelId() {
		return "KRSKT";
	}

	@Override
	public void onPayCenterResume() {

	}

	@Override
	public void onPayCenterPause() {

	}

}
