/*
 * Wraps request and response text for the network layer. encrypt XORs the UTF-8 bytes with a key
 * derived from the text, GZIP-compresses and Base64-encodes them, then appends the key as plain
 * text. decrypt splits the key off, reverses those steps and accepts the text only if the key
 * derives again from it. Both methods return null instead of throwing on empty, malformed or
 * unverifiable input.
 */
package com.mellario.pay.opplugin.v2028.common.codec;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;
import com.mellario.payment.android.util.Base64Util;

/**
 * 网络数据加解密
 */
public final class NetworkDataProcess {

	/** LOG */
	private static LogUtil log = LogUtil.getLogger("[NetworkDataProcess]");


	/**
	 * 加密
	 * @param content 需要加密的数据
	 * @return 加密后的数据
	 */
	public static String encrypt(String content) {
		String result = null;
		if (content != null && content.length() != 0) {
			try {
				int keyLength = DataProcessConfig.keyLength;
				// The key is derived from content with the key length appended as text, so "abc"
				// hashes as "abc16"; decrypt derives it the same way to verify.
				String key = DataProcessConfig.signature(content + keyLength, keyLength);
				byte[] bContent = content.getBytes("utf-8");
				byte[] bKey = key.getBytes("utf-8");
				int keyLen = bKey.length;
				int contentLen = bContent.length;
				byte[] bEntryText = new byte[contentLen];
				for (int i = 0; i < contentLen; i++) {
					// Every byte is XORed with the same key byte, at index contentLen % keyLen.
					// For example, 20 content bytes with a 16-byte key use index 4.
					bEntryText[i] = (byte) (bContent[i] ^ bKey[contentLen % keyLen]);
				}
				bEntryText = GZipUtil.compress(bEntryText);
				String b64EntryText = Base64Util.encode(bEntryText);
				// The key is hex, so its length in characters equals keyLength, which lets decrypt
				// cut it off by length.
				result = b64EntryText + key;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 解密
	 * @param entry 需要解密的数据
	 * @return 解密后的数据
	 */
	public static String decrypt(String entry) {
		String origin = null;
		int suffixLength = DataProcessConfig.suffixLength;
		try {
			// Input no longer than the suffix cannot hold a payload and yields null.
			if (entry != null && entry.length() > suffixLength) {
				String b64EntryText = entry.substring(0, entry.length() - suffixLength);
				String key = entry.substring(entry.length() - suffixLength);
				byte[] bKey = key.getBytes("utf-8");
				int keyLen = bKey.length;
				byte[] bEntryText = Base64Util.decode(b64EntryText);
				bEntryText = GZipUtil.decompress(bEntryText);
				// The decompressed length equals the original content length, so this picks the
				// same key byte index that encrypt used.
				int contentLen = bEntryText.length;
				byte[] bOriginText = new byte[contentLen];
				for (int i = 0; i < contentLen; i++) {
					bOriginText[i] = (byte) (bEntryText[i] ^ bKey[contentLen % keyLen]);
				}
				String originText = new String(bOriginText, "utf-8");
				boolean verify = DataProcessConfig.verify(originText + suffixLength,
						key, suffixLength);
				if (verify) {
					origin = originText;
				} else {
					origin = null;
				}
			} else {
				origin = null;
			}
		} catch (Exception e) {
			// Any decoding, decompression or charset failure ends here and leaves origin null.
			e.printStackTrace();
		}
		return origin;
	}

}
