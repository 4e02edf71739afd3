package com.google.android.vending.expansion.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void namesAndChecksExpansionFiles() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String name = Helpers.getExpansionAPKFileName(c, true, 7);
		assertEquals("main.7." + c.getPackageName() + ".obb", name);
		assertEquals("patch.7." + c.getPackageName() + ".obb", Helpers.getExpansionAPKFileName(c, false, 7));

		File file = new File(Helpers.getSaveFilePath(c), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[10]);
		out.close();

		assertTrue(Helpers.doesFileExist(c, name, 10, true));
		assertFalse(Helpers.doesFileExist(c, name, 11, false));
		assertTrue(file.exists());
		assertFalse(Helpers.doesFileExist(c, name, 11, true));
		assertFalse(file.exists());
	}
}
