package com.mellario.pay.opplugin.v2028.netpay.login;

import android.content.Context;

/**
 * The net pay login data kept on the phone, sent with the next order.
 */
public final class NetPayLoginHelper {
    private static final String PREFS = "sky_pay_netpay_login";

    public static String loadLoginData(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("login", null);
    }
}
