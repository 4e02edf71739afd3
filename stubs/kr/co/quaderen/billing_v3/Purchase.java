/*
 * Stand-in for Purchase of Google Play in-app billing v3 (the sample helper classes), written for
 * this build from the app's callers: the getters it reads. The IabHelper stand-in never makes one;
 * the constructor is package-visible so that only a test in this package can.
 */
package kr.co.quaderen.billing_v3;

public class Purchase {

	private final String mItemType;
	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;

	Purchase(String itemType, String orderId, String packageName, String sku, long purchaseTime, int purchaseState, String developerPayload) {
		mItemType = itemType;
		mOrderId = orderId;
		mPackageName = packageName;
		mSku = sku;
		mPurchaseTime = purchaseTime;
		mPurchaseState = purchaseState;
		mDeveloperPayload = developerPayload;
	}

	/** "inapp" or "subs". */
	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
