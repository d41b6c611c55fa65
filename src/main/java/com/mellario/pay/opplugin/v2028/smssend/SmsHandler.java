/*
 * Handler on the given Looper that turns the message codes posted by SmsSendTask and
 * SmsSendCallback into sender actions. Code 0 starts a send through onSendStart, 1 finishes as a
 * failure with -1, and 2 finishes as a success with 0. Any other code is ignored.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

final class SmsHandler extends Handler {
    final SmsSender owner;

    public SmsHandler(SmsSender sender, Looper looper) {
        super(looper);
        owner = sender;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                SmsSender.onSendStart(owner);
                return;
            case 1:
                // A RemoteException from finishSend is only printed, so the message is consumed
                // whether or not the finish succeeded.
                try {
                    SmsSender.finishSend(owner, false, -1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                try {
                    SmsSender.finishSend(owner, true, 0);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
                return;
            default:
                return;
        }
    }
}
