package com.mellario.pay.opplugin.v2029.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.pay.opplugin.v2029.common.session.AuthInfoCache;
import com.mellario.payment.android.model.auth.UserAuthInfo;

/**
 * Keeps the user's auth info (as the server's auth query answered it) in SharedPreferences, as JSON.
 */
public final class AuthInfoStore {
    private static final String PREFS_NAME = "sky_pay_auth";
    private static final String KEY_AUTH_INFO = "user_auth_info";

    /**
     * The stored auth info, or null. With useCache the one AuthInfoCache holds comes first; what
     * is read from the store is put there.
     */
    public static UserAuthInfo load(Context ctx, boolean useCache) {
        UserAuthInfo info = null;
        if (useCache) {
            info = AuthInfoCache.getUserAuthInfo();
        }
        if (info == null) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            info = JsonUtil.fromJson(prefs.getString(KEY_AUTH_INFO, null), UserAuthInfo.class);
            AuthInfoCache.setUserAuthInfo(info);
        }
        return info;
    }

    /**
     * Stores the auth info (null removes it) and holds it in AuthInfoCache.
     */
    public static void save(Context ctx, UserAuthInfo info) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (info == null) {
            editor.remove(KEY_AUTH_INFO);
        } else {
            editor.putString(KEY_AUTH_INFO, JsonUtil.toJson(info));
        }
        editor.commit();
        AuthInfoCache.setUserAuthInfo(info);
    }
}
