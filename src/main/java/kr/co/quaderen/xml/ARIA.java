package kr.co.quaderen.xml;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Decrypts a section's Pages.dat (SDSectionInfoXml, viewer25 SDSection) with the ARIA block
 * cipher of BouncyCastle. The key is the key string's bytes (32 characters give a 256-bit key;
 * 16 and 24 are the other sizes ARIA takes). The data are ARIA blocks in ECB mode, each block on
 * its own, with PKCS#7 padding at the end; the plain text is UTF-8.
 */
public class ARIA {

	/**
	 * Decrypts the whole blocks among the first length bytes of data and returns the text without
	 * its padding. A key of a size ARIA does not take, or padding that does not check out (which is
	 * what a wrong key gives), throws InvalidKeyException.
	 */
	public static String decryptString(String key, byte[] data, int length) throws InvalidKeyException {
		ARIAEngine engine = new ARIAEngine();
		try {
			engine.init(false, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
		} catch (IllegalArgumentException e) {
			throw new InvalidKeyException(e.getMessage());
		}

		int nBlockSize = engine.getBlockSize();
		byte[] plain = new byte[(length / nBlockSize) * nBlockSize];
		for (int nOffset = 0; nOffset < plain.length; nOffset += nBlockSize) {
			engine.processBlock(data, nOffset, plain, nOffset);
		}

		int nPad;
		try {
			if (plain.length == 0) {
				throw new InvalidCipherTextException("no whole block");
			}
			nPad = new PKCS7Padding().padCount(plain);
		} catch (InvalidCipherTextException e) {
			throw new InvalidKeyException("bad padding: " + e.getMessage());
		}
		return new String(plain, 0, plain.length - nPad, StandardCharsets.UTF_8);
	}
}
