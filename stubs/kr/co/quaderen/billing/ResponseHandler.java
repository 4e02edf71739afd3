/*
 * Stand-in for ResponseHandler of Google's in-app billing v2 sample, written for this build from
 * its callers (BillingService, MainActivity). It passes billing-supported and response codes to the
 * registered observer, and reports no purchase and shows no buy page.
 */
package kr.co.quaderen.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import kr.co.quaderen.common.Consts;

public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	public static void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) sPurchaseObserver.onBillingSupported(supported);
	}

	/** No store buy page is shown in this build. */
	public static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
	}

	/** No purchase is reported in this build. */
	public static void purchaseResponse(Context context, Consts.PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload) {
	}

	public static void responseCodeReceived(Context context, BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
	}

	public static void responseCodeReceived(Context context, BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		if (sPurchaseObserver != null) sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
	}
}
