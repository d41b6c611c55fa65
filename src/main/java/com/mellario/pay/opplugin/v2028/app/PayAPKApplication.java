package com.mellario.pay.opplugin.v2028.app;

/**
 * The pay APK's market channel, set by the host when it has one.
 */
public final class PayAPKApplication {
    private static String marketChannel;

    public static String getMarketChannle() {
        return marketChannel;
    }
}
