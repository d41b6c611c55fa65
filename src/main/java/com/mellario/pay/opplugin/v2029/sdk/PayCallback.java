package com.mellario.pay.opplugin.v2029.sdk;

/**
 * What SkyPayRemoteAPKService reports to the one registered caller: pay results and the texts of
 * the pay dialog.
 */
public interface PayCallback {
    /**
     * A pay result, "msg_code=...&error_code=...".
     */
    void onResult(String msg, boolean timeout);

    /**
     * The dialog texts: the hint, the confirm text, the content, other and the pay type (3 for a
     * failed check).
     */
    void onPayResult(String price, String answerCode, String content, String other, int payType);
}
