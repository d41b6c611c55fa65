/*
 * Derives the short key that NetworkDataProcess uses from part of an MD5 hex string, and checks a
 * key against content; a round trip verifies only while keyLength and suffixLength are equal.
 */
package com.mellario.pay.opplugin.v2028.common.codec;

/**
 * 数据签名校验
 */
public final class DataProcessConfig {
	/** key长度 */
	public static int keyLength =16;
	/** Key后缀的长度 */
	public static int suffixLength =16;

	/**
	 * Takes characters 8 to 8+suffixLength of the 32-character uppercase hex digest. For 16 that
	 * is characters 8 to 23, and a length above 24 throws StringIndexOutOfBoundsException.
	 */
	public static String signature(String content,int suffixLength) {
		return Md5Util.md5(content).substring(8, 8 + suffixLength);
	}

	public static boolean verify(String content, String sign, int suffixLength) {
		// Null or empty content, or a null sign, fails without hashing.
		if(content != null && content.length() != 0 && sign != null && sign.equals(signature(content,suffixLength))){
			return true;
		}else{
			return false;
		}

	}

}
