package com.mellario.pay.opplugin.v2029.common.session;

import android.os.Handler;

/**
 * The pay that runs in this process: the host's callback handler and the order's extra info. A current pay
 * exists while a handler is set.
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

    public static Handler getCallbackHandler() {
        return callbackHandler;
    }

    public static void setExtraInfo(String info) {
        extraInfo = info;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }
}
