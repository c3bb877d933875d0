/*
 * Hashes a byte array with MD5 and spells the 16-byte digest as 32 lowercase hex characters.
 */
package com.briratec.momo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * @param buffer
	 * @return 32 位小写十六进制的 MD5
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// The high half comes first, so byte 0xAB gives "ab"; the mask after >>> drops the
				// sign bits that a negative byte carries.
				str[k++] = HEX[(b >>> 4) & 0xf];
				str[k++] = HEX[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
