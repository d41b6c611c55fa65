package com.mellario.pay.opplugin.v2029.sdk;

/**
 * Started by startRemotePay next to the bind: waits up to about 5 s for the connection, then
 * requests the pay of the dialog's order from the remote service.
 */
final class RemoteStartTask implements Runnable {
    final SkyPayPluginServer server;

    RemoteStartTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        try {
            for (int i = 10; i > 0 && this.server.remoteService == null; i--) {
                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
        }
        if (this.server.remoteService == null) {
            this.server.serviceCallback.sendResult("msg_code=101&error_code=300", true);
        } else {
            this.server.remoteService.requestPay(this.server.orderString);
        }
    }
}
