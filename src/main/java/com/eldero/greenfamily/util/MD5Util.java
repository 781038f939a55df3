/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the digest as hex text.
 */
package com.eldero.greenfamily.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Util {

	/** 32 位小写十六进制 MD5 */
	public static String encryption(String plainText) {
		StringBuilder buf = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(plainText.getBytes("UTF-8"));
			for (int offset = 0; offset < b.length; offset++) {
				// Masking turns the signed byte into 0-255, so -1 becomes ff. Values under 16 get
				// a leading zero, so 10 becomes 0a.
				int i = b[offset] & 0xff;
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result is empty when MD5 or UTF-8 is unavailable; a null plainText throws
		// NullPointerException.
		return buf.toString();
	}
}
