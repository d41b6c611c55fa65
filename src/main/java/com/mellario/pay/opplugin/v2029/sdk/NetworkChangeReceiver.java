/*
 * Listens for connectivity changes while a pay waits in payState 14, and resumes that pay once an
 * available, connected mobile network appears.
 */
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
            ConnectivityManager conMgr = (ConnectivityManager) this.server.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo info = conMgr.getActiveNetworkInfo();
                // Other network types are ignored. cancelTimeout runs before retryOrBind, the same
                // step TimeoutTask takes before its own local-channel fallback.
                if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected() && this.server.payState == 14) {
                    this.server.cancelTimeout();
                    this.server.retryOrBind();
                }
            }
        }
    }
}
