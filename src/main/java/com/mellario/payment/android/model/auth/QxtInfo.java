package com.mellario.payment.android.model.auth;

/**
 * The QXT (user authentication) settings of a channel. authRule is the ordinal of an AUTH_RULE.
 */
public class QxtInfo {
    /**
     * How the user is to be authenticated. BACK_FORCE_AUTH: after the pay, and the user may not put
     * it off.
     */
    public enum AUTH_RULE {
        NO_AUTH, BACK_AUTH, BACK_FORCE_AUTH
    }

    private int authRule;

    public int getAuthRule() {
        return authRule;
    }
}
