/*
 * Answers two questions about the SIM from the IMSI given by CommonUtil.getImsi. getFlagForSMS2
 * gives 0 when the IMSI starts with one of three listed prefixes, and 1 otherwise, null included.
 * isSIMCardChange compares the current IMSI with the one stored in the private "rdo_sdk_pre"
 * preferences, then saves it.
 */
package com.mellario.pay.opplugin.v2029.rdoSdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;

public class CMReadUtil {
    private static final String IMSI = "imsi";
    private static final String SDK_PRE = "rdo_sdk_pre";

    public static int getFlagForSMS2(Context context) {
        return isCMCard(CommonUtil.getImsi(context)) ? 0 : 1;
    }

    private static boolean isCMCard(String imsi) {
        if (imsi == null
                || !(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi
                        .startsWith("46007"))) {
            return false;
        }
        return true;
    }

    public static boolean isSIMCardChange(Context context) {
        boolean ret = false;
        String newImsi = CommonUtil.getImsi(context);
        SharedPreferences pre = context.getSharedPreferences(SDK_PRE,
                Context.MODE_PRIVATE);
        String oldImsi = pre.getString(IMSI, null);
        // Two nulls count as unchanged. A null that replaces a stored value counts as a change and
        // stores null. The first call with an IMSI returns true, since nothing is stored yet.
        if (newImsi != null ? !newImsi.equals(oldImsi) : oldImsi != null) {
            SharedPreferences.Editor editor = pre.edit();
            editor.putString(IMSI, newImsi);
            editor.commit();
            ret = true;
        }
        return ret;
    }
}
