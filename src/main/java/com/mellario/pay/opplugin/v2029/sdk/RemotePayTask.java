package com.mellario.pay.opplugin.v2029.sdk;

import android.os.RemoteException;

/**
 * The confirm click of a remote pay, off the UI thread.
 */
final class RemotePayTask implements Runnable {
    final SkyPayPluginServer server;

    RemotePayTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        try {
            this.server.remoteService.onClickConfirm();
        } catch (RemoteException e) {
        }
    }
}
