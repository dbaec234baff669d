/*
 * Stand-in for Google Play's in-app billing v3 service interface: on a device the Play Store's AIDL supplies it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {
	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/** The service behind a bound binder; null for a null binder. */
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}
