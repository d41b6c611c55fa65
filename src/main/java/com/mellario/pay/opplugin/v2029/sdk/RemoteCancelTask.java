package com.mellario.pay.opplugin.v2029.sdk;

import android.os.RemoteException;

/**
 * The cancel click of a remote pay, off the UI thread.
 */
final class RemoteCancelTask implements Runnable {
    final SkyPayPluginServer server;

    RemoteCancelTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        try {
            this.server.remoteService.onClickCancel();
        } catch (RemoteException e) {
        }
    }
}
