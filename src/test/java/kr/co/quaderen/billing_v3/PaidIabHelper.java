package kr.co.quaderen.billing_v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Tests only: the billing stand-in, set to paid by the test. Unpaid it answers as the stand-in;
 * paid, a purchase flow ends bought and the inventory holds what was bought.
 */
public class PaidIabHelper extends IabHelper {
	public boolean mPaid = false;
	private final Inventory mInventory = new Inventory();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PaidIabHelper(Context ctx) {
		super(ctx, "");
	}

	@Override
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), mInventory);
			}
		});
	}

	@Override
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mPaid) {
			super.launchPurchaseFlow(act, sku, requestCode, listener, extraData);
			return;
		}
		final Purchase purchase = new Purchase("inapp", "order-" + sku, act.getPackageName(), sku, System.currentTimeMillis(), 0, extraData);
		mInventory.mPurchases.add(purchase);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
			}
		});
	}
}
