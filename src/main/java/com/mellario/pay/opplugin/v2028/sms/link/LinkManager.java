package com.mellario.pay.opplugin.v2028.sms.link;

import android.content.Context;

import com.mellario.pay.opplugin.v2028.common.util.Logger;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SMS pay entries and one status entry per pay entry for verification.
 */
public final class LinkManager {
    private static Logger LOG = Logger.getLogger("[InitLinkManager]");

    List<PaySmsInfo> paySmsInfos;
    List<SmsStaInfo> staInfos;

    Context context;
    boolean running;

    public final List<PaySmsInfo> getPaySmsInfos() {
        return paySmsInfos;
    }

    /**
     * Builds one SmsStaInfo per PaySmsInfo in the same order. LinkVerifyTask relies on the indexes
     * matching. A null list throws.
     */
    public final void init(Context context, List<PaySmsInfo> paySmsInfos) {
        this.paySmsInfos = paySmsInfos;
        this.context = context;
        // Calling init during a verification replaces the lists under the running thread.
        this.running = false;
        this.staInfos = new ArrayList<SmsStaInfo>();
        for (int i = 0, j = paySmsInfos.size(); i < j; i++) {
            SmsStaInfo smsStaInfo = new SmsStaInfo();

            PaySmsInfo paySmsInfo = paySmsInfos.get(i);
            smsStaInfo.setSmsId(paySmsInfo.getSmsId());
            smsStaInfo.setPrice(paySmsInfo.getPrice());
            smsStaInfo.setRevertContent(paySmsInfo.getRetRevertContent());

            smsStaInfo.setFeeCode(paySmsInfo.getFeeCode());
            smsStaInfo.setSpCode(paySmsInfo.getSpCode());
            smsStaInfo.setPayType(paySmsInfo.getPayType());
            smsStaInfo.setPhoneNum(paySmsInfo.getPhoneNum());
            smsStaInfo.setContent(paySmsInfo.getContent());

            this.staInfos.add(smsStaInfo);
        }
    }

    /**
     * Each call starts a new thread. isRunning is not checked first.
     */
    public final void startVerification() {
        new Thread(new LinkVerifyTask(this)).start();
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final List<SmsStaInfo> getSmsStaInfos() {
        return this.staInfos;
    }
}
