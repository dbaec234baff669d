/*
 * Runs one in-app purchase. onCreate configures and initialises the purchase library from
 * KrPlugin's static settings and builds a transaction id. It then creates an order on a background
 * thread and, if that succeeds, shows the library's purchase dialog on the UI thread. The library
 * reports the outcome through mClientListener: cancel and error callbacks show a toast and close
 * the activity, while a completed purchase calls KrPlugin.Pay and uses its return value as the
 * activity result. KrPlugin.initPayPlugin and launch must already have filled the statics read
 * here.
 */
package com.ixlator;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import java.util.Calendar;

public class Skt_payment_LibActivity extends IAPActivity{

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 나의 앱ID 구하기 */
		IAPLibSetting setting = new IAPLibSetting();
		// Store_AppID is set only by KrPlugin.initPayPlugin, so it is null if that step has not
		// run.
		setting.AppID = KrPlugin.Store_AppID;

		setting.BP_IP = "";	/** Game 서버의 ip			(선택상항, 잘 모를시에는 "" 로 셋팅) */
		setting.BP_Port = 0;	/** Game 서버의 port		(선택상항, 잘 모를시에는 0으로 셋팅)  */

		/** 이벤트 발생시 지정한 callback 수행 */
		setting.ClientListener = mClientListener;

		/** TID: 현재 결재되는 Transaction 를 구분할수 있는 유일하고 unique한 값으로 */

		try{
			// An init failure is only logged; the order and dialog steps still run.
			IAPLibInit(setting);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The transaction id is the user id followed by the current time in milliseconds, so user
		// "42" at 1000 ms gives "421000".
		KrPlugin.TID = String.valueOf(KrPlugin.user_id)+ Calendar.getInstance().getTimeInMillis();
		new Thread(new Runnable(){
			@Override
			public void run() {
				// MakeOrder runs here, off the UI thread; a result of "0" closes the activity with
				// result code 4.
				KrPlugin.orderId = KrPlugin.MakeOrder();

				if(KrPlugin.orderId.equals("0")){
					Skt_payment_LibActivity.this.setResult(4);
					Skt_payment_LibActivity.this.finish();
				}else{
					// The dialog is shown only for a product id longer than one character and a
					// non-null user id. popPurchaseDlg is posted to the UI thread because this
					// worker thread cannot touch views.
					if (KrPlugin.PId != null && KrPlugin.PId.length() > 1 && KrPlugin.user_id != null){
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								popPurchaseDlg(KrPlugin.PId, null, KrPlugin.TID, null);
							}
						});
					}
				}
			}
		}).start();
	}

	/** Callback Listen*/
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener(){

		/**
		 * 결재중 Error
		 * 
		 */	
		@Override
		public void onDlgError() {
			Toast.makeText(Skt_payment_LibActivity.this, "구매중에 오류가 발생했습니다.", Toast.LENGTH_LONG).show();
			// Finishing without setResult leaves the activity's default canceled result.
			finish();

		}

		/**
		 * 구매취소 
		 * 
		 */	
		@Override
		public void onDlgPurchaseCancel() {
			Toast.makeText(Skt_payment_LibActivity.this, "구매중에 취소되었습니다.", Toast.LENGTH_LONG).show();
			finish();

		}

		/**
		 * 로그인 취소
		 * 
		 */	
		@Override
		public void onJoinDialogCancel() {
			Toast.makeText(Skt_payment_LibActivity.this, "회원가입을 취소하였습니다.", Toast.LENGTH_LONG).show();
			finish();
		}

		/**
		 * 결재중 Dismiss
		 * 
		 */	
		@Override
		public void onPurchaseDismiss() {
			Toast.makeText(Skt_payment_LibActivity.this, "구매중에 취소되었습니다.", Toast.LENGTH_LONG).show();
			finish();
		}

		/**
		 * 아이템 결재 성공
		 */	
		@Override
		public void onItemPurchaseComplete() {
			Toast.makeText(Skt_payment_LibActivity.this, "구매 성공", Toast.LENGTH_LONG).show();
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Pay runs on a new thread and finish follows it, so the activity closes only
					// after Pay returns, and Pay's value becomes the result code.
					Skt_payment_LibActivity.this.setResult(KrPlugin.Pay(null, 0));
					Skt_payment_LibActivity.this.finish();
				}

			}).start();
		}

		/**
		 * onItemQueryComplete (ItemUSE Log를 전송했을 경우 호출됨)
		 * 
		 * @return Boolean : 항상 True
		 */	
		@Override
		public Boolean onItemQueryComplete() {
			return true;	

		}

		/**
		 * @param itemuse : ItemUse Log ( ItemUse Query에 대한 응답시 )
		 * 
		 */	
		@Override
		public void onItemUseQuery(ItemUse itemuse) {

		}

		/**
		 * @param pItemAuthInfo : 인증 응답
		 * 
		 */	
		@Override
		public void onItemAuthInfo(ItemAuthInfo pItemAuthInfo) {
		}

		/**
		 * @param ErrCode : Error Code
		 * @param ErrMsg : Error Message
		 * 
		 * onError
		 * 
		 * 오류가 발생 하였을 경우 호출 되는 이벤트 
		 * 
		 */	
		@Override
		public void onError(int ErrCode, int ErrMsg) {

			switch (ErrCode)
			{

			}
		}

		/**
		 * @param pItemAuth : 전체 아이템 쿼리에 대한 응답
		 * 
		 * 
		 */	
		@Override
		public void onWholeQuery(ItemAuth[] pItemAuth) {
		}

		/**
		 * 정액제 결재First View 에서 취소버튼 눌렀을 경우.
		 * 결재 View Close 
		 */	
		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			Toast.makeText(Skt_payment_LibActivity.this, "구매중에 취소되었습니다.", Toast.LENGTH_LONG).show();
			finish();

		}
	};
}
