package com.talriro.wepray.wxapi.wechat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest for the WeChat pay signatures.
 */
public final class MD5 {

	private MD5() {
	}

	/**
	 * Lower-case hex MD5 of buffer, 32 characters; e.g. "abc" gives
	 * "900150983cd24fb0d6963f7d28e17f72".
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = "0123456789abcdef".toCharArray();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				hex[i * 2] = hexDigits[(digest[i] >> 4) & 0x0f];
				hex[i * 2 + 1] = hexDigits[digest[i] & 0x0f];
			}
			return new String(hex);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e);
		}
	}
}
