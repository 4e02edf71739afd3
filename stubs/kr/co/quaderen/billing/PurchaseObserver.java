/*
 * Stand-in for PurchaseObserver of Google's in-app billing v2 sample, written for this build from
 * the app's one subclass (MainActivity.KBooksPurchaseObserver). The v2 store service is gone and
 * the app uses billing v3; this type is needed to compile.
 */
package kr.co.quaderen.billing;

import android.app.Activity;
import android.os.Handler;

import kr.co.quaderen.common.Consts;

public abstract class PurchaseObserver {

	/** The activity and handler are not kept: ResponseHandler calls the observer directly. */
	public PurchaseObserver(Activity activity, Handler handler) {
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
