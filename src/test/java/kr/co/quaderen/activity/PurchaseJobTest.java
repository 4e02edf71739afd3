package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import kr.co.quaderen.billing_v3.PaidIabHelper;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Buying the paid Workbook: first one must log in; the billing stand-in answers unpaid and the book
 * stays unbought; set to paid (by the test), the purchase is recorded in the history table and the
 * book downloads, the download confirmed to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseJobTest {
	@Test
	public void buyWorkbook() throws Exception {
		PaidIabHelper billing = new PaidIabHelper(RuntimeEnvironment.getApplication());
		DataWarehouse.mBillingHelper = billing;
		AppDriver app = AppDriver.launch();
		try {
			app.input("singleCategoryPurchase@0");	// Workbook
			assertEquals("[Please log in first., OK]", app.texts().toString());
			app.input("button1");
			for (String step : Arrays.asList("RightImageButton2", "UserIdEdt=reader", "UserPwEdt=reader1234", "PopupLoginImgBtn", "button1")) {
				app.input(step);
			}

			app.input("singleCategoryPurchase@0");	// unpaid
			List<String> shelf = app.texts();
			assertFalse(shelf.contains("toast: Purchase complete."));
			app.find("singleCategoryPurchase@0");
			assertTrue(JobData.column("history", "productId", null).isEmpty());

			billing.mPaid = true;
			app.input("singleCategoryPurchase@0");
			shelf = app.texts();
			assertTrue(shelf.contains("toast: Purchase complete."));
			assertEquals("[102]", JobData.column("history", "productId", "state=0").toString());
			app.input("singleCategoryDownload@0");	// Workbook's buy button became a download button
			app.input("button1");
			assertTrue(app.texts().contains("toast: The book was downloaded."));
			assertTrue(JobData.book("102", false).isDirectory());
			assertTrue(JobData.serverLines(app, "downloads.tsv").get(0).contains("\treader\t102\t"));
		} finally {
			app.stop();
		}
	}
}
