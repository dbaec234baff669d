/*
 * Handles the consume call. It queries the owned-items inventory through the shared helper. For
 * every product id listed at init, it sends the purchase's signature to ActionScript and then
 * consumes that purchase. Query and consume both run asynchronously, so call returns null at once
 * and the results arrive through the two listeners. It needs GoogleBillingV3FunInit to have set
 * MHELPER and SKULISTS first.
 */
package air.com.ifree.googlebilling.v3;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

public class GoogleBillingV3FunConsume implements FREFunction {

	private Activity myAppActivity;
	private com.adobe.fre.FREContext contextf;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.e("ccc","1");
		// The context is kept in a field because the inventory listener runs after call returns
		// and sends the signature event through it.
		contextf = context;
		myAppActivity = context.getActivity();
		GoogleBillingV3FunInit.MHELPER.queryInventoryAsync(mGotInventoryListener);
		Log.e("ccc","2");
		return null;
	}
	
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
				// Each listed id is looked up in the inventory, and ids with no owned purchase
				// give null and are skipped. Unlike the init path, only "signature" is sent here,
				// with no "PurchaseFinished" event.
				for(i=0; i < GoogleBillingV3FunInit.SKULISTS.size();i++){
					Log.e("dev---id", GoogleBillingV3FunInit.SKULISTS.toArray()[i].toString());
					Purchase premiumPurchase = inventory.getPurchase(GoogleBillingV3FunInit.SKULISTS.toArray()[i].toString());
					Log.e("dev", "z");
					if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
						Log.e("dev", "We have premium. Consuming it." + premiumPurchase);
						// This overwrites the shared static on each match. With two owned ids it
						// ends up holding the second one's signature.
						GoogleBillingV3FunInit.SIGNATURE = premiumPurchase.getSignature();


						contextf.dispatchStatusEventAsync("signature", GoogleBillingV3FunInit.SIGNATURE);
						Log.e("dev", "signature" + GoogleBillingV3FunInit.SIGNATURE);
						GoogleBillingV3FunInit.MHELPER.consumeAsync(
								inventory.getPurchase(GoogleBillingV3FunInit.SKULISTS.toArray()[i].toString()),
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
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(result.isSuccess()){
				Log.e("dev","v3---消费成功.purchase:"+purchase+"result"+result);
			}
			if(result.isFailure()){
				Log.e("dev","v3---消费失败.purchase:"+purchase+"result"+result);
			}
		}
	};
}
