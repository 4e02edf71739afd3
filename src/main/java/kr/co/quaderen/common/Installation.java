package kr.co.quaderen.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * One random UUID for this install. It is written once to the file INSTALLATION in the app's
 * files dir and read back from there afterwards, so it changes only when the app data is cleared.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	private static String sID = null;

	public static synchronized String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		FileInputStream in = new FileInputStream(installation);
		try {
			byte[] bytes = new byte[(int) installation.length()];
			int offset = 0;
			while (offset < bytes.length) {
				int read = in.read(bytes, offset, bytes.length - offset);
				if (read < 0) break;
				offset += read;
			}
			return new String(bytes, 0, offset, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
