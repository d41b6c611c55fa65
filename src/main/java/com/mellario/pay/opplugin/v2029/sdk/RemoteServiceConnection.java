package com.mellario.pay.opplugin.v2029.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.opplugin.v2029.services.RemoteStub;
import com.mellario.pay.opplugin.v2029.services.SkyPayRemoteAPKService;

/**
 * The dialog's connection to SkyPayRemoteService: the service's RemoteStub gives the
 * SkyPayRemoteAPKService, which then reports to the dialog's serviceCallback.
 */
final class RemoteServiceConnection implements ServiceConnection {
    final SkyPayPluginServer server;

    RemoteServiceConnection(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Registered before remoteService is set, so RemoteStartTask's request reports to it.
        SkyPayRemoteAPKService remote = ((RemoteStub) service).getService();
        remote.registerCallback(this.server.serviceCallback);
        this.server.remoteService = remote;
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.server.remoteService = null;
    }
}
