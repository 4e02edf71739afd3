package kr.co.quaderen.xml;

import java.security.InvalidKeyException;

import org.junit.Test;

public class ARIATest {
	/** SDSection and SDSectionInfoXml read a page list they can't decrypt as none. */
	@Test(expected = InvalidKeyException.class)
	public void keyOfWrongSize() throws Exception {
		ARIA.decryptString("short", new byte[32], 32);
	}
}
