/*
 * Stand-in for Google Play billing's Inventory (billing stand-in, see IabHelper): the owned purchases.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = new HashMap<String, Purchase>(purchases);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	@Override
	public String toString() {
		return purchases.keySet().toString();
	}
}
