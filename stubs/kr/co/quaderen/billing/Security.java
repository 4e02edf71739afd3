/*
 * Stand-in for Security of Google's in-app billing v2 sample, written for this build from its
 * caller (BillingService). There is no key, so no purchase is ever verified.
 */
package kr.co.quaderen.billing;

import java.security.SecureRandom;
import java.util.ArrayList;

import kr.co.quaderen.common.Consts;

public class Security {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A purchase the store signed, as BillingService reads it. */
	public static class VerifiedPurchase {
		public Consts.PurchaseState purchaseState;
		public String notificationId;
		public String productId;
		public String orderId;
		public long purchaseTime;
		public String developerPayload;
	}

	public static long generateNonce() {
		return RANDOM.nextLong();
	}

	public static void removeNonce(long nonce) {
	}

	/** Always null, verification failed: with no key nothing can be verified. */
	public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
		return null;
	}
}
