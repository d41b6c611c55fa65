package com.mellario.pay.opplugin.v2029.common.session;

import com.mellario.payment.android.model.common.OperatorChannelInfo;

import java.util.Map;

/**
 * The order's session: its params, its order time (the run key of the channel query), the channel the pay server
 * gave, and the error code and tip of a failed query.
 */
public final class SessionCache {
    private static SessionCache session;
    private static Map<String, String> orderParams;
    private static long orderTime;
    private static OperatorChannelInfo channelInfo;
    private static int errorCode;
    private static String errorTip;
    private static boolean updateMode;

    public static SessionCache getSession() {
        return session;
    }

    /** A channel query starts: the session's channel and error are those of this query from now on. */
    public static void start() {
        channelInfo = null;
        errorCode = 0;
        errorTip = null;
        updateMode = false;
    }

    /** The session's channel is settled: the session exists until the next start. */
    public static void commit() {
        session = new SessionCache();
        updateMode = channelInfo != null && channelInfo.getPayMethod() == 1051;
    }

    public static void setOrderParams(Map<String, String> params) {
        orderParams = params;
    }

    public static Map<String, String> getOrderParams() {
        return orderParams;
    }

    public static void setOrderTime(long time) {
        orderTime = time;
    }

    public static long getOrderTime() {
        return orderTime;
    }

    public static void setChannelInfo(OperatorChannelInfo info) {
        channelInfo = info;
        if (info != null) {
            session = new SessionCache();
        }
    }

    public static OperatorChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static void setErrorCode(int code) {
        errorCode = code;
    }

    public static void setErrorTip(String tip) {
        errorTip = tip;
    }

    public static boolean isUpdateMode() {
        return updateMode;
    }
}
