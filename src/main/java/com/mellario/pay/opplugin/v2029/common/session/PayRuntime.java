package com.mellario.pay.opplugin.v2029.common.session;

import android.os.Handler;

/**
 * The pay that runs in this process: the host's callback handler and the order's extra info. The current pay is
 * one handed over already running; nothing in this plug-in hands one over, so it stays null.
 */
public final class PayRuntime {
    private static PayRuntime current;
    private static Handler callbackHandler;
    private static String extraInfo;

    public static PayRuntime getCurrent() {
        return current;
    }

    public static void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    public static void setExtraInfo(String info) {
        extraInfo = info;
    }
}
