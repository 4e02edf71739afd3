/*
 * Stand-in for Inventory of Google Play in-app billing v3 (the sample helper classes), written for
 * this build from the app's callers. The IabHelper stand-in always gives an empty one; the purchase
 * list is package-visible so that a test in this package can fill one.
 */
package kr.co.quaderen.billing_v3;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	Inventory() {
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
