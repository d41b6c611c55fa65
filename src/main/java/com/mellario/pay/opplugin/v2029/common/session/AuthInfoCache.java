package com.mellario.pay.opplugin.v2029.common.session;

import com.mellario.payment.android.model.auth.QxtInfo;
import com.mellario.payment.android.model.auth.UserAuthInfo;
import com.mellario.payment.android.model.common.OperatorChannelInfo;

/**
 * The user's auth info of the running pay, held in memory next to what AuthInfoStore keeps, and
 * whether the order's channel forces the auth before the pay.
 */
public final class AuthInfoCache {
    private static UserAuthInfo userAuthInfo = null;

    public static UserAuthInfo getUserAuthInfo() {
        return userAuthInfo;
    }

    public static void setUserAuthInfo(UserAuthInfo info) {
        userAuthInfo = info;
    }

    /**
     * The auth is required when the channel of the order's session carries a QXT rule that forces
     * it (BACK_FORCE_AUTH); without a QXT rule the user may put it off.
     */
    public static boolean isAuthRequired() {
        OperatorChannelInfo channelInfo = SessionCache.getChannelInfo();
        QxtInfo qxtInfo = channelInfo != null ? channelInfo.getQxtInfo() : null;
        return qxtInfo != null
                && QxtInfo.AUTH_RULE.BACK_FORCE_AUTH.equals(QxtInfo.AUTH_RULE.values()[qxtInfo.getAuthRule()]);
    }

    /**
     * Forgets the auth info held for the pay that ended; AuthInfoStore still has it.
     */
    public static void clear() {
        userAuthInfo = null;
    }
}
