package com.mellario.pay.opplugin.v2029.common.util;

/**
 * Holds the process-wide decryptor of the plug-in's local data; the pay dialog sets it once.
 */
public final class DecryptorHolder {
    private static LocalDataDecrptyImp decryptor;

    public static LocalDataDecrptyImp getDecryptor() {
        return decryptor;
    }

    public static void setDecryptor(LocalDataDecrptyImp decryptor) {
        DecryptorHolder.decryptor = decryptor;
    }
}
