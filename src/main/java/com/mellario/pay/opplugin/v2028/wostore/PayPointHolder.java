package com.mellario.pay.opplugin.v2028.wostore;

/**
 * The app's pay point file, once read; null while there is none.
 */
public final class PayPointHolder {
    public static Object payPointInfo;
}
