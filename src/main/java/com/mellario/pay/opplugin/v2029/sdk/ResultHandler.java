package com.mellario.pay.opplugin.v2029.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The pay's callback handler (PayRuntime): passes each message on to the host's handler.
 */
final class ResultHandler extends Handler {
    final SkyPayPluginServer server;

    ResultHandler(SkyPayPluginServer server, Looper looper) {
        super(looper);
        this.server = server;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.server.handler != null) {
            this.server.handler.sendMessage(Message.obtain(message));
        }
    }
}
