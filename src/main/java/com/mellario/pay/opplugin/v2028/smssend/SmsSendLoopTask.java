/*
 * Prepares the owner for sending and builds message content only for operator 1041, passing null
 * otherwise. It then calls trySend until one attempt succeeds or sendLeft runs out. The outcome
 * goes to onSendSucceeded or to finishSend as a failure.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import com.mellario.pay.opplugin.v2028.channel.support.OperatorUtil;

final class SmsSendLoopTask implements Runnable {
    final SmsSender owner;

    SmsSendLoopTask(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void run() {
        boolean sent = false;
        try {
            SmsSender.prepareSend(owner);
            String content = null;
            if (1041 == OperatorUtil.getOperatorCode()) {
                content = owner.buildContent();
            }
            // sendLeft is decremented before each try and tested with >= 0. A starting value of 2
            // therefore allows three attempts, at 2, 1 and 0, and ends at -1.
            while (owner.sendLeft >= 0 && !sent) {
                owner.sendLeft = owner.sendLeft - 1;
                sent = owner.trySend(content);
            }
            if (sent) {
                SmsSender.onSendSucceeded(owner);
                return;
            } else if (owner.failCode == 0) {
                SmsSender.resetFailCode(owner);
                owner.record.setSmsFailCode(owner.failCode);
                SmsSender.finishSend(owner, false, -1);
                return;
            } else {
                owner.record.setSmsFailCode(owner.failCode);
                SmsSender.finishSend(owner, false, -1);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.record.setSmsFailCode(705);
            owner.record.setSmsStatus(-1);
            owner.fail(101, owner.getAuthState());
        }
    }
}
