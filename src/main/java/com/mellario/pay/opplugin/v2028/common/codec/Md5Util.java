/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters.
 */
package com.mellario.pay.opplugin.v2028.common.codec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import lombok.SneakyThrows;

/**
 * MD5加密工具
 */
public final class Md5Util {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String md5(String text) {
        return digestHex(getUtf8Bytes(text));
    }

    @SneakyThrows
    private static String digestHex(byte[] input) {

        try {
            // Each call gets a new MessageDigest, so calls share no digest state.
            final MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(input, 0, input.length);
            final byte[] bytes = alg.digest();

            final StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The masks keep a negative byte's sign bits out of the index. For b = -1 (0xFF),
                // (b & 0xF0) >>> 4 is 15 and b & 0x0F is 15, giving "FF".
                hex.append(HEX_DIGITS[(b & 0xF0) >>> 4]).append(HEX_DIGITS[b & 0x0F]);
            }
            return hex.toString();

        } catch (Exception e) {
            throw e;
        }
    }

    @SneakyThrows
    private static byte[] getUtf8Bytes(String text) {
        try {
            // A null text throws NullPointerException here.
            return text.getBytes("utf-8");

        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }
}
