/*
 * Stand-in for SKT's store in-app purchase library (see IAPActivity).
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	/** The store's callbacks to the activity that runs a purchase. */
	public interface OnClientListener {
		void onDlgError();

		void onDlgPurchaseCancel();

		void onJoinDialogCancel();

		void onPurchaseDismiss();

		void onItemPurchaseComplete();

		Boolean onItemQueryComplete();

		void onItemUseQuery(ItemUse itemUse);

		void onItemAuthInfo(ItemAuthInfo itemAuthInfo);

		void onError(int errCode, int errMsg);

		void onWholeQuery(ItemAuth[] itemAuth);

		void onDlgAutoPurchaseInfoCancel();
	}
}
