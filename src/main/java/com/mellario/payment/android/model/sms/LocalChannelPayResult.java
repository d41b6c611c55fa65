package com.mellario.payment.android.model.sms;

/**
 * The result of a pay through the local channel (pay method 1051), kept until it is uploaded.
 */
public class LocalChannelPayResult {
    private SmsSynDataInfo smsSynDataInfo;

    public void setSmsSynDataInfo(SmsSynDataInfo smsSynDataInfo) {
        this.smsSynDataInfo = smsSynDataInfo;
    }
}
