/*
 * Holds one codeRegex string; with no setter, only deserialization fills it.
 */
package com.mellario.payment.android.model.sms;

public class VerifyCodeInfo {
    private String codeRegex;

    public String getCodeRegex() {
        return codeRegex;
    }
}
