package com.mellario.pay.opplugin.v2029.sms.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.payment.android.model.sms.LocalChannelPayResult;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

/**
 * The SMS sync data kept in SharedPreferences: the last sent SMS's data ("sms syn"), the pay's sync data that the
 * next order reports ("pay sms syn") with its state (0 paying, 2 cancelled, 3 reported), and a local channel's
 * pay result waiting for upload.
 */
public final class SmsStore {
    private static final String PREFS = "sky_pay_sms_store";
    private static final String SMS_SYN = "sms_syn_data";
    private static final String PAY_SMS_SYN = "pay_sms_syn_data";
    private static final String PAY_SMS_SYN_STATE = "pay_sms_syn_state";
    private static final String LOCAL_PAY_RESULT = "local_pay_result";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, JsonUtil.toJson(value));
        }
        return editor.commit();
    }

    private static <T> T get(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : JsonUtil.fromJson(json, type);
    }

    public static boolean saveSmsSynData(Context context, SmsSynDataInfo info) {
        return put(context, SMS_SYN, info);
    }

    public static SmsSynDataInfo getSmsSynDataInfo(Context context) {
        return get(context, SMS_SYN, SmsSynDataInfo.class);
    }

    /** Keeps the pay's sync data; with replace false, data already kept stays. */
    public static boolean saveSyncData(Context context, SmsSynDataInfo info, boolean replace) {
        if (!replace && prefs(context).contains(PAY_SMS_SYN)) {
            return false;
        }
        return put(context, PAY_SMS_SYN, info);
    }

    /** Replaces the kept pay sync data, leaving its state. */
    public static boolean updateSyncData(Context context, SmsSynDataInfo info) {
        return put(context, PAY_SMS_SYN, info);
    }

    public static SmsSynDataInfo getPaySmsSynDataInfo(Context context) {
        return get(context, PAY_SMS_SYN, SmsSynDataInfo.class);
    }

    public static void setPaySmsSynState(Context context, int state) {
        prefs(context).edit().putInt(PAY_SMS_SYN_STATE, state).commit();
    }

    public static int getPaySmsSynState(Context context) {
        return prefs(context).getInt(PAY_SMS_SYN_STATE, 0);
    }

    public static boolean saveLocalPayResult(Context context, LocalChannelPayResult result) {
        return put(context, LOCAL_PAY_RESULT, result);
    }

    public static LocalChannelPayResult getLocalPayResult(Context context) {
        return get(context, LOCAL_PAY_RESULT, LocalChannelPayResult.class);
    }

    public static void clearLocalPayResult(Context context) {
        put(context, LOCAL_PAY_RESULT, null);
    }
}
