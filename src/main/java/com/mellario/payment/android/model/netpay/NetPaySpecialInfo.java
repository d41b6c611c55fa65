package com.mellario.payment.android.model.netpay;

/**
 * Net pay channel settings: the start SMS (its number, content, and its delay in seconds).
 */
public class NetPaySpecialInfo {
    private String startSmsNum;
    private String startSmsContent;
    private int sendStartSmsDelay;

    public String getStartSmsNum() {
        return startSmsNum;
    }

    public String getStartSmsContent() {
        return startSmsContent;
    }

    public int getSendStartSmsDelay() {
        return sendStartSmsDelay;
    }
}
