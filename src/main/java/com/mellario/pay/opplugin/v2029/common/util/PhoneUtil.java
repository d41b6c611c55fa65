package com.mellario.pay.opplugin.v2029.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone's number.
 */
public final class PhoneUtil {
    /** Whether the SIM's own number is of the 182 segment. */
    public static boolean is182User(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = manager == null ? null : manager.getLine1Number();
        if (number == null) {
            return false;
        }
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number.startsWith("182");
    }
}
