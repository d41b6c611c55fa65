package com.mellario.pay.opplugin.v2029.common.resource;

import android.content.Context;

/**
 * The plug-in's resources, looked up by name ("R.id.x", "R.string.X", "R.drawable.x") in the context's package,
 * and the pay server's base URL and paths.
 */
public final class ErrorMessages {
    public static String baseUrl = "http://android.pay.example:8077/android/";
    public static String apiPath = "adv";
    public static String commitOrderPath = "commitOrder";
    public static String payResultPath = "payResult";
    public static String collectInfoPath = "collectInfo";
    public static String priceQueryPath = "queryPrice";
    public static String authQueryPath = "queryAuth";
    private static String payMethod;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getServerUrl() {
        return baseUrl;
    }

    public static void init(Context context, String method) {
        payMethod = method;
    }

    public static int getResId(Context context, String name) {
        String[] parts = name.split("\\.");
        if (context == null || parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /** What a failed check's hint ends with: its code, e.g. "(301)". */
    public static String getErrorSuffix(Context context, int code) {
        return "(" + code + ")";
    }

    public static String getString(Context context, String name) {
        int id = getResId(context, name);
        return id == 0 ? null : context.getString(id);
    }
}
