package com.mellario.pay.opplugin.v2029.sdk;

import android.os.Message;

import java.util.TimerTask;

/**
 * Each second while the pay goes on: the status line says so, with one more dot each time (up to
 * three), and the progress bar shows.
 */
final class CountdownTask extends TimerTask {
    final SkyPayPluginServer server;

    CountdownTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        this.server.pendingCount++;
        StringBuilder text = new StringBuilder("正在支付，请稍候");
        for (int i = 0; i < this.server.pendingCount % 4; i++) {
            text.append('.');
        }
        Message message = new Message();
        message.arg1 = 1;
        message.obj = new String[]{text.toString(), null, ""};
        SkyPayPluginServer.sendUiMessage(this.server, message);
    }
}
