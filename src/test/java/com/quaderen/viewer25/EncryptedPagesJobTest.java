package com.quaderen.viewer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaderen.viewer25.Items.SDActionBox;
import com.quaderen.viewer25.Items.SDBox;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kr.co.quaderen.common.DataWarehouse;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/**
 * The Workbook published with its section encrypted: SectionInfo.xml says Encryption YES and the
 * pages are in Pages.dat, ARIA-encrypted with the key the app holds. The viewer decrypts them and
 * shows the same pages and items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncryptedPagesJobTest {
	@Test
	public void pagesFromPagesDat() throws Exception {
		AppDriver app = Workbook.launch();
		try {
			Path section = app.server().workDir().resolve("books/102/Workbook.mbook/S1.section");
			String info = new String(Files.readAllBytes(section.resolve("SectionInfo.xml")), StandardCharsets.UTF_8);
			// Runs from the start of "<Pages>" through the end of "</Pages>", so both tags are
			// kept. The replace below needs this exact text to find it.
			String pages = info.substring(info.indexOf("<Pages>"), info.indexOf("</Pages>") + "</Pages>".length());
			Files.write(section.resolve("Pages.dat"), encrypt("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Section>" + pages + "</Section>"));
			// This runs after Pages.dat is written, because pages was cut from the unchanged info.
			Files.write(section.resolve("SectionInfo.xml"), info.replace(pages, "<Encryption>YES</Encryption>").getBytes(StandardCharsets.UTF_8));

			SDBookViewerActivity viewer = Workbook.open(app);
			String dir = viewer.mBook.mFolderPath + "S1.section/";
			// The downloaded SectionInfo.xml has no Pages left, so the two pages can only come
			// from Pages.dat.
			assertFalse(new String(Files.readAllBytes(Paths.get(dir + "SectionInfo.xml")), StandardCharsets.UTF_8).contains("<Pages>"));
			assertEquals(2, viewer.mBook.mPageList.size());
			SDBox box = (SDBox) Workbook.item(viewer, 0, "BX1");
			assertTrue(Workbook.shows(box.mBoxView.getChildAt(0), dir + "red.png"));
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 0, "SI2")).mButton));
			assertTrue(Workbook.shows(box.mBoxView.getChildAt(0), dir + "blue.png"));
			assertEquals(8, viewer.mBook.mPageList.get(1).mItemListArray.size());
		} finally {
			app.stop();
		}
	}

	/** ARIA blocks with PKCS#7 padding, as the app's ARIA reads them, under the app's key. */
	private static byte[] encrypt(String text) throws Exception {
		// With no mode wrapped around the engine, each block is encrypted on its own. The default
		// padding is PKCS#7, which matches what ARIA.decryptString strips.
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new ARIAEngine());
		cipher.init(true, new KeyParameter(DataWarehouse.mEncryptionKey.getBytes(StandardCharsets.UTF_8)));
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		// This rounds up to whole blocks and always adds padding: 20 bytes become 32, and 32 bytes
		// become 48.
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int n = cipher.processBytes(in, 0, in.length, out, 0);
		cipher.doFinal(out, n);
		return out;
	}
}
