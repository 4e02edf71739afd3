package kr.co.quaderen.billing_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

	private IabResult mSetup, mQuery, mBuy;
	private Inventory mInventory;
	private Purchase mPurchase = null;

	@Test
	public void answersUnpaid() {
		IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "");
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) { mSetup = result; }
		});
		helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) { mQuery = result; mInventory = inv; }
		});
		helper.launchPurchaseFlow(null, "sku", 11, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase info) { mBuy = result; mPurchase = info; }
		}, "");
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(mSetup.isSuccess());
		assertTrue(mQuery.isSuccess());
		assertEquals(0, mInventory.getAllPurchases().size());
		assertTrue(mBuy.isFailure());
		assertNull(mPurchase);
	}
}
