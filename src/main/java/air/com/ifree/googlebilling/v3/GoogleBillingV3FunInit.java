/*
 * Sets up billing and publishes the shared state the other functions read as statics: the FRE
 * context, the helper, the product id list and the last signature. call reads a public key and an
 * "="-separated product list from ActionScript, then creates the helper. It binds directly to the
 * Play billing service and then starts helper setup. When setup succeeds it sets IAP_IS_OK and
 * queries the inventory. The inventory listener then reports and consumes each owned listed
 * product, so purchases left unconsumed earlier are delivered again.
 */
package air.com.ifree.googlebilling.v3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;

public class GoogleBillingV3FunInit implements FREFunction {
	private Activity myAppActivity;
	/**
	 * This is static so GoogleActivity and the listeners can send events after call has returned.
	 * Each init call overwrites it.
	 */
	public static FREContext context;
	boolean mIsinconsume = false;
	public static String base64EncodedPublicKey;
	private String itemListStr;
	private String [] itemArr;
	public static ArrayList<String> SKULISTS;
	//声明一个帮助对象
	public static IabHelper MHELPER;

	//声明一个服务 aidl 提供的
	public static IInAppBillingService MSERVICE;
	//验证信息
	public static String SIGNATURE;


	@Override
	public FREObject call(FREContext fREContext, FREObject[] fREItemArray) {
		context = fREContext;
		myAppActivity = fREContext.getActivity();
		// If either argument is missing or not a string, the error is only logged. Execution goes
		// on with whatever values the fields already hold.
		try {
			base64EncodedPublicKey = fREItemArray[0].getAsString();
			itemListStr = fREItemArray[1].getAsString();
		} catch (Exception e) {
			Log.e("dev","init---PublicKey传参错误");
		}
		//商品ID以"="分隔
		itemArr = itemListStr.split("=");

		MHELPER = new IabHelper(myAppActivity,
				base64EncodedPublicKey);
		//关闭DEBUG日志
		MHELPER.enableDebugLogging(false);
		//配置MSERVICE
		ServiceConnection mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				MSERVICE = null;
			}
			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {

				MSERVICE = IInAppBillingService.Stub
						.asInterface(service);
			}

		};

		//绑定MSERVICE
		myAppActivity.bindService(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				mServiceConn,
				Context.BIND_AUTO_CREATE);

		// Each init call replaces the list, so the consume function works on the ids from the
		// latest init call.
		SKULISTS = new ArrayList<String>();

		for (int i = 0; i < itemArr.length; i++) {
			SKULISTS.add(itemArr[i]);
			Log.e("itemID:",itemArr[i]+"\n");
		}

		//开启服务连接
		MHELPER.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// This null check covers a destroy call that cleared MHELPER before setup
				// finished. In that case the callback does nothing.
				if (MHELPER != null) {
					Log.e("dev","初始化完成");

					if (!result.isSuccess()) {
						Log.e("dev","v3 初始化失败  --- 问题是"+result);
					} else {
						// This is the only place IAP_IS_OK becomes true, and the code shown never
						// sets it back to false.
						GoogleBillingV3Context.IAP_IS_OK = true;
						Log.e("dev","googlebilling---v3初始化成功"+GoogleBillingV3Context.IAP_IS_OK);
						//初始化成功后 消耗在谷歌后台没有消费的购买
						//queryInventorAsync是异步的Async
						//Sync是同步的会阻塞该线程的

						MHELPER.queryInventoryAsync(mGotInventoryListener);
					}

				}
			}


		});


		return null;
	}
	//查询的回调 ,内部调用了onConsumeFinished监听消耗
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.e("dev","检查billing完成");
			if(result.isFailure()){
				Log.e("dev","v3---检查billing失败"+"result:"+result+";;"+"inventory："+inventory+"return==============");
				return;
			}else{
				Log.e("dev","检查成功"+"result:"+result+";;"+"inventory："+inventory);
				int i= 0;
				// For each listed id with an owned purchase, "signature" and then
				// "PurchaseFinished" are sent before the consume starts. These are the same two
				// events a new purchase sends from GoogleActivity. For example, with ids a and b
				// both owned, four events are sent and two consumes run.
				for(i=0; i < SKULISTS.size();i++){
				Log.e("dev---id", SKULISTS.toArray()[i].toString());
			Purchase premiumPurchase = inventory.getPurchase(SKULISTS.toArray()[i].toString());
				Log.e("dev", "z");
				if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
					Log.e("dev", "We have premium. Consuming it." + premiumPurchase);
					SIGNATURE = premiumPurchase.getSignature();

					
					context.dispatchStatusEventAsync("signature", SIGNATURE);
					Log.e("dev", "signature" + SIGNATURE);
					context.dispatchStatusEventAsync("PurchaseFinished", premiumPurchase.toString());
					MHELPER.consumeAsync(
							inventory.getPurchase(SKULISTS.toArray()[i].toString()),
							mConsumeFinishedListener);
					}
				}
				
			}
			
		}
		// 未校验开发者负载，始终视为有效
		boolean verifyDeveloperPayload(Purchase p) {
			String payload = p.getDeveloperPayload();
			Log.e("dev", "getDeveloperPayloadpayload" + payload);

			return true;
		}
	};
	
	/**
	 * Outcomes are only logged. A failed consume leaves the purchase owned, so the next inventory
	 * query after init sends it to ActionScript again.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(result.isSuccess()){
				Log.e("devinit","v3---消费成功.purchase:"+purchase+"result"+result);

			}
			if(result.isFailure()){

				Log.e("devinit","v3---消费失败.purchase:"+purchase+"result"+result);
				return;
			}
		}
	}; 
	
}
