/*
 * Stand-in for IMarketBillingService, the interface of Google's in-app billing v2 store service,
 * written for this build from its caller (BillingService). That service is gone: the stand-in
 * answers every request with RESULT_BILLING_UNAVAILABLE.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

	public Bundle sendBillingRequest(Bundle request) throws RemoteException;

	public static abstract class Stub {

		// Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE as a number.
		private static final int RESULT_BILLING_UNAVAILABLE = 3;

		public static IMarketBillingService asInterface(IBinder service) {
			if (service == null) return null;
			return new IMarketBillingService() {
				@Override
				public Bundle sendBillingRequest(Bundle request) {
					Bundle response = new Bundle();
					response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
					return response;
				}
			};
		}
	}
}
