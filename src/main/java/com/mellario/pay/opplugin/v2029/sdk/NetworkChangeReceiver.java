package com.mellario.pay.opplugin.v2029.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    final SkyPayPluginServer server;

    public NetworkChangeReceiver(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.server.appContext != null) {
            ConnectivityManager conMgr = (ConnectivityManager) this.server.appContext.getSystemService("connectivity");
            if (conMgr != null) {
                NetworkInfo info = conMgr.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.getType() == 0 && info.isConnected() && this.server.payState == 14) {
                    this.server.cancelTimeout();
                    this.server.retryOrBind();
                }
            }
        }
    }
}
