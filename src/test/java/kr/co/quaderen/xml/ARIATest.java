package kr.co.quaderen.xml;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class ARIATest {
	private static final String KEY = "test-key-for-unit-tests-only-32c";

	private static byte[] encrypt(String key, String text) throws Exception {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new ARIAEngine());
		cipher.init(true, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int n = cipher.processBytes(in, 0, in.length, out, 0);
		cipher.doFinal(out, n);
		return out;
	}

	@Test
	public void roundTrip() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Section><Pages><Page><PageNumber>1</PageNumber></Page></Pages>"
				+ "<Title>제목</Title></Section>";
		byte[] data = encrypt(KEY, xml);
		assertEquals(xml, ARIA.decryptString(KEY, data, data.length));
	}

	@Test(expected = InvalidKeyException.class)
	public void keyOfWrongSize() throws Exception {
		ARIA.decryptString("short", new byte[32], 32);
	}
}
