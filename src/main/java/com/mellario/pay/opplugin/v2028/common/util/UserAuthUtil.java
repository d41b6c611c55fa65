package com.mellario.pay.opplugin.v2028.common.util;

import android.content.Context;

import java.util.Calendar;

/**
 * What the user paid (in fen) today (period 1) and this month (period 2), kept in SharedPreferences.
 */
public final class UserAuthUtil {
    private static final String PREFS = "sky_pay_user_sum";

    public static int getPaySum(Context context, int period) {
        Calendar now = Calendar.getInstance();
        String key = period == 1
                ? "day_" + now.get(Calendar.YEAR) + "_" + now.get(Calendar.DAY_OF_YEAR)
                : "month_" + now.get(Calendar.YEAR) + "_" + now.get(Calendar.MONTH);
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
