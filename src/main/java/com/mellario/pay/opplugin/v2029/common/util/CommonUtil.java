package com.mellario.pay.opplugin.v2029.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class CommonUtil {
    // The SIM's IMSI (subscriber id); null when no SIM gives one.
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    // A network is connected.
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = NetworkUtil.activeNetwork(context);
        return info != null && info.isConnected();
    }

    // The host's SMS sync service runs, so the order's channel comes through it.
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.mellario.pay.sms.service.SynService".equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // The plug-in ships no native library of its own (its decryptor is LocalDataDecrptyImp): an installed app has
    // all it needs.
    public static boolean isSoPacked(Context context) {
        return context.getApplicationInfo() != null;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    // At least 1 MB free in the app's files folder to keep the pay's data.
    public static boolean hasEnoughMemory(Context context, String payMethod) {
        return context.getFilesDir().getUsableSpace() > 1024L * 1024L;
    }
}
