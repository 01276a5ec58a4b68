package com.obrilia.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5Util {
	private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
	private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes of text, lowercase hex.
	 */
	public static String md5(String text) {
		try {
			return md5str(text.getBytes("UTF-8"), false);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5 of data as hex, uppercase when upperCase is set.
	 */
	public static String md5str(byte[] data, boolean upperCase) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		// The case is chosen once for the whole digest.
		char[] hex = upperCase ? HEX_UPPER : HEX_LOWER;
		// Each byte takes two hex digits, so the 16-byte MD5 digest gives 32 characters.
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// High nibble first. The shift sign-extends the byte, so & 0xf keeps only four bits:
			// byte 0xA7 gives "a" then "7".
			out[i * 2] = hex[(digest[i] >> 4) & 0xf];
			out[i * 2 + 1] = hex[digest[i] & 0xf];
		}
		return new String(out);
	}
}
