/*
 * Receives callbacks from the bound SMS service. Send-status reports are acted on only while the
 * owner's state is 3, and reports in any other state are dropped.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import com.mellario.pay.opplugin.v2028.channel.support.OperatorUtil;
import com.mellario.pay.opplugin.v2028.sms.aidl.SmsInfo;
import com.mellario.pay.opplugin.v2028.sms.aidl.SmsServiceCallbackStub;

final class SmsSendCallback extends SmsServiceCallbackStub {
    final SmsSender owner;

    SmsSendCallback(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void retSmsInfo(SmsInfo smsInfo) {
        if (owner.state != 3) {
        }
    }

    @Override
    public final void retSmsSendStatus(int i) {
        if (owner.state != 3) {
            return;
        }
        switch (i) {
            case 0:
                // When a reset is pending, the countdown and the status listener are stopped
                // before the success is handled.
                if (owner.resetPending) {
                    SmsSender.stopCountdown(owner);
                    SmsSender.stopStatusListener(owner);
                }
                // Before sendingDone, operator 1041 records the status and receive time and posts
                // message 0. Other operators post message 2, which SmsHandler finishes as a
                // success. Once sendingDone is set, the send finishes at once.
                if (!owner.sendingDone && 1041 == OperatorUtil.getOperatorCode()) {
                    owner.record.setSmsStatus(i);
                    owner.record.setRecvStatTime(System.currentTimeMillis());
                    // The configured delay is in seconds and is scaled to milliseconds, so 3
                    // becomes 3000.
                    owner.handler.sendEmptyMessageDelayed(0, owner.config.getSendStartSmsDelay() * 1000L);
                    return;
                } else if (!owner.sendingDone && 1041 != OperatorUtil.getOperatorCode()) {
                    owner.handler.sendEmptyMessageDelayed(2, owner.config.getSendStartSmsDelay() * 1000L);
                    return;
                } else {
                    SmsSender.finishSend(owner, true, 0);
                    return;
                }
            // Codes 600 to 604 are stored as the fail code before finishing with failure 4. Code
            // 700 is ignored, and any other code finishes with 4 without being recorded.
            case 600:
            case 601:
            case 602:
            case 603:
            case 604:
                owner.record.setSmsFailCode(i);
                SmsSender.finishSend(owner, false, 4);
                return;
            case 700:
                return;
            default:
                SmsSender.finishSend(owner, false, 4);
                return;
        }
    }
}
