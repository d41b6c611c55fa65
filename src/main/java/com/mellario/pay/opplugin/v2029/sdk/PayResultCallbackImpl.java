package com.mellario.pay.opplugin.v2029.sdk;

import android.os.Message;

/**
 * Results reach the host as what=1000 on its main handler; dialog texts go to the CallbackHandler
 * as what=100 with the texts as a String[] and the display mode in arg1.
 */
final class PayResultCallbackImpl extends PayResultCallback {
    final SkyPayPluginServer server;

    PayResultCallbackImpl(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void sendResult(String msg, boolean timeout) {
        Message message = new Message();
        message.what = 1000;
        message.obj = msg;
        this.server.sendResult(message);
    }

    @Override
    public final void showConfirmDialog(String first, String second, String third, String fourth, int mode) {
        Message message = new Message();
        message.obj = fourth == null ? new String[]{first, second, third} : new String[]{first, second, third, fourth};
        message.arg1 = mode;
        SkyPayPluginServer.sendUiMessage(this.server, message);
    }
}
