package com.mellario.payment.android.util;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, on one line) of the network data.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
