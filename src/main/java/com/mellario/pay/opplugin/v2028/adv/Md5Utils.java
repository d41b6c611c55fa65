/*
 * Produces lowercase hexadecimal MD5 digests of files and strings with one MessageDigest created
 * when the class loads and shared by both methods. Files are hashed through a read-only memory
 * mapping of their full length, and toHex turns each digest byte into two characters.
 */
package com.mellario.pay.opplugin.v2028.adv;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
	/**
	 * Shared by fileMd5 and stringMd5; each digest() call resets it for the next hash.
	 */
	private static MessageDigest messagedigest = null;
	private static char[] hexdigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f'};

	static {
		try {
			messagedigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
	}

	/**
	 * Returns null for a null or missing file or if mapping or hashing throws.
	 */
	public static String fileMd5(File file) {
		String md5 = null;
		if (file != null && file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				FileChannel ch = in.getChannel();
				MappedByteBuffer byteBuffer = ch.map(
						FileChannel.MapMode.READ_ONLY, 0L, file.length());
				messagedigest.update(byteBuffer);
				md5 = toHex(messagedigest.digest());
			} catch (Exception e) {
				md5 = null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return md5;
	}

	/**
	 * Hashes the string's bytes in the platform default charset.
	 */
	public static String stringMd5(String s) {
		messagedigest.update(s.getBytes());
		return toHex(messagedigest.digest());
	}

	private static String toHex(byte[] bytes) {
		int length = bytes.length;
		StringBuffer sb = new StringBuffer(length * 2);
		for (int j = 0; j < length; ++j) {
			// Masking before shifting keeps the index within 0 to 15 for negative bytes: byte 0x3C
			// gives '3' and 'c', and byte -1 gives 0xF0 >> 4 = 15, which is 'f'.
			char hex1 = hexdigits[(bytes[j] & 0xf0) >> 4]; /* high nibble */
			char hex2 = hexdigits[bytes[j] & 0xf]; /* low nibble */
			sb.append(hex1);
			sb.append(hex2);
		}

		return sb.toString();
	}
}
