package kr.co.quaderen.common;

import java.io.File;

/**
 * Free space where the books are stored (CommonUse.getSdCardPath(), the external cache dir).
 */
public class MemoryStatus {

	/**
	 * Free bytes this app may use on the volume that holds CommonUse.getSdCardPath(). The download
	 * tasks compare it with three times the book's size in bytes. Returns 0 when the path is not
	 * available, so a download is then refused for lack of space.
	 */
	public static long getAvailableExternalMemorySize() {
		long retValue = 0;
		try {
			String strPath = CommonUse.getSdCardPath();
			if (strPath != null) {
				retValue = new File(strPath).getUsableSpace();
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		return retValue;
	}
}
