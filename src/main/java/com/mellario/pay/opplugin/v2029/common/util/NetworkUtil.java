package com.mellario.pay.opplugin.v2029.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network state for one pay.
 */
public final class NetworkUtil {
    private final Context context;

    private NetworkUtil(Context context) {
        this.context = context;
    }

    public static NetworkUtil create(Context context) {
        return new NetworkUtil(context);
    }

    /**
     * Starts watching for the network the channel query needs. True when a network is on, so that the pay waits for
     * the mobile network's connectivity change (the system's sticky broadcast tells at once when it is already up);
     * false when there is none to wait for.
     */
    public boolean startMonitor(boolean mobile) {
        NetworkInfo info = activeNetwork(this.context);
        return info != null && info.isConnected() && (!mobile || info.isAvailable());
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
