package com.mellario.payment.android.model.sms;

import java.util.List;

/**
 * The sync data of a pay: the channel's pay id, system id and server time and the status records of
 * its SMS, sent to the pay server with the next order.
 */
public class SmsSynDataInfo {
    private String payId;
    private String systemId;
    private long serverTime;
    private List<SmsStaInfo> smsStaInfos;
    private int realPrice;
    private boolean is182User;

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<SmsStaInfo> getSmsStaInfos() {
        return smsStaInfos;
    }

    public void setSmsStaInfos(List<SmsStaInfo> smsStaInfos) {
        this.smsStaInfos = smsStaInfos;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setIs182User(boolean is182User) {
        this.is182User = is182User;
    }
}
