package com.mellario.pay.opplugin.v2029.sdk;

/**
 * The dialog's side of PayCallback: a pay result is sent on as sendResult, the dialog texts the
 * remote service reports are shown by showConfirmDialog.
 */
public abstract class PayResultCallback implements PayCallback {

    public abstract void sendResult(String msg, boolean timeout);

    public abstract void showConfirmDialog(String first, String second, String third, String fourth, int mode);

    @Override
    public void onResult(String msg, boolean timeout) {
        sendResult(msg, timeout);
    }

    @Override
    public void onPayResult(String price, String answerCode, String content, String other, int payType) {
        showConfirmDialog(price, answerCode, content, other, payType);
    }
}
