package com.mellario.pay.opplugin.v2029.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.opplugin.v2029.common.session.SessionCache;

/**
 * Takes ChannelQueryTask's get_sms_channel_action_internal broadcast: with the order's channel in
 * the session a waiting confirm goes on; without one the local channel is built.
 */
final class SmsReceiver extends BroadcastReceiver {
    final SkyPayPluginServer server;

    SmsReceiver(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SkyPayPluginServer.clearSmsInProgress(this.server);
        if (this.server.payState == 1) {
            this.server.payState = 0;
        }
        if ((SessionCache.getChannelInfo() == null)
                || (SessionCache.getOrderTime() != intent.getLongExtra("runKey", 0L))) {
            this.server.prepareSmsChannel();
        } else if (this.server.waitingConfirm) {
            SkyPayPluginServer.clearWaitingConfirm(this.server);
            this.server.dealConfirmBtnOnClick();
        }
    }
}
