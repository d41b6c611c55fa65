package com.mellario.pay.opplugin.v2029.sdk;

import java.util.TimerTask;

/**
 * 15 s after pay without the mobile network coming up: fall back to the local channel.
 */
final class TimeoutTask extends TimerTask {
    final SkyPayPluginServer server;

    TimeoutTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        if (this.server.payState == 14) {
            this.server.cancelTimeout();
            this.server.prepareSmsChannel();
        }
    }
}
