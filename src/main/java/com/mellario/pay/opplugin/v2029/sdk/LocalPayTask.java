/*
 * Builds one SmsStaInfo record from the first PaySmsInfo of the cached channel and wraps it in an
 * SmsSynDataInfo for the sync. It then polls the record's status until sendPaySms changes it from
 * another thread. The record object is shared with sendPaySms, so the loop ends only through that
 * shared state. Afterwards it stops the countdown and clears the waiting-confirm flag. It then
 * posts the result text to the dialog before the result string goes to the service callback.
 */
package com.mellario.pay.opplugin.v2029.sdk;

import android.os.Message;

import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.common.util.DoInBackground;
import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.sms.LocalChannelPayResult;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The confirm click of a local pay, off the UI thread: sends the pay SMS of the session's channel
 * through DoInBackground, waits for its sent result and reports it ("msg_code=100", or 101 with the
 * SMS fail code). With no channel yet, the channel is fetched first (payState 1 while waiting).
 */
final class LocalPayTask implements Runnable {
    final SkyPayPluginServer server;

    LocalPayTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        OperatorChannelInfo channel = SessionCache.getChannelInfo();
        // With no channel cached, payState is set to 1 and the background pay is started instead,
        // so nothing is reported from this run.
        if (channel == null) {
            this.server.payState = 1;
            this.server.startBackgroundPay();
            return;
        }
        List<PaySmsInfo> smsInfos = channel.getPaySmsInfos();
        SmsStaInfo record = new SmsStaInfo();
        // With no pay SMS, the record fails with status 1 and code 501 and no SMS is sent, so the
        // result below is msg_code=101&error_code=501.
        if ((smsInfos == null) || smsInfos.isEmpty()) {
            record.setSmsStatus(1);
            record.setSmsFailCode(501);
        } else {
            PaySmsInfo paySms = smsInfos.get(0);
            record.setSmsId(paySms.getSmsId());
            record.setPrice(paySms.getPrice());
            record.setFeeCode(paySms.getFeeCode());
            record.setSpCode(paySms.getSpCode());
            record.setPayType(paySms.getPayType());
            record.setPayChannelId(paySms.getPayChannelId());
            List<SmsStaInfo> records = new ArrayList<SmsStaInfo>();
            records.add(record);
            SmsSynDataInfo syncData = new SmsSynDataInfo();
            syncData.setPayId(channel.getPayId());
            syncData.setSystemId(channel.getSystemId());
            syncData.setServerTime(channel.getServerTime());
            syncData.setSmsStaInfos(records);
            new DoInBackground(this.server.appContext).sendPaySms(channel, syncData, record, paySms);
            try {
                // Polls every 100 ms with no upper bound, so the loop ends only when the sender
                // changes the status. An interrupt returns without stopping the countdown or
                // reporting any result.
                while (record.getSmsStatus() == SmsStaInfo.SMS_STATUS_NOT_INIT) {
                    Thread.sleep(100L);
                }
            } catch (InterruptedException e) {
                return;
            }
            // Status 0 marks a sent SMS, and only then is the real price recorded in the sync
            // data.
            if (record.getSmsStatus() == 0) {
                syncData.setRealPrice(paySms.getPrice());
            }
            // For pay method 1051, the sync data is also saved locally as a LocalChannelPayResult.
            if ((channel.getPayMethod() == 1051) && (this.server.appContext != null)) {
                LocalChannelPayResult result = new LocalChannelPayResult();
                result.setSmsSynDataInfo(syncData);
                SmsStore.saveLocalPayResult(this.server.appContext, result);
            }
        }
        this.server.stopCountdown();
        SkyPayPluginServer.clearWaitingConfirm(this.server);
        Message message = new Message();
        message.arg1 = 1;
        if (record.getSmsStatus() == 0) {
            message.obj = new String[]{"支付成功", null, null};
            SkyPayPluginServer.sendUiMessage(this.server, message);
            this.server.serviceCallback.sendResult("msg_code=100", true);
        } else {
            message.obj = new String[]{"支付失败(" + record.getSmsFailCode() + ")", null, null};
            SkyPayPluginServer.sendUiMessage(this.server, message);
            this.server.serviceCallback.sendResult("msg_code=101&error_code=" + record.getSmsFailCode(), true);
        }
    }
}
