package com.mellario.pay.opplugin.v2029.common.config;

/**
 * Timeouts of the price prefetch, in minutes: how long a prefetched price stays valid before the
 * prefetch starts again, and the time the timer restarts with after the confirm button was clicked.
 */
public final class TimeoutConfig {
    private static final int PRICE_TIMEOUT = 30;
    private static final int RETRY_TIMEOUT = 10;

    public static int getPriceTimeout() {
        return PRICE_TIMEOUT;
    }

    public static int getRetryTimeout() {
        return RETRY_TIMEOUT;
    }
}
