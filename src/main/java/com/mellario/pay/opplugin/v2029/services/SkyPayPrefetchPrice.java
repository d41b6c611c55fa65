/*
 * Fetches the price of an order ahead of time and keeps a once-a-second timer.
 * SkyPayPrefetchPriceInit parses the order, sets the shared static priceState to get_price_later
 * and, for payMethod "sms", starts PriceFetchTask on a new thread. SkyPayPrefetchPriceGet maps
 * priceState back to a string, or to priceResult once the fetch is complete. Timers take their
 * minutes from TimeoutConfig and schedule PriceTimerTask every 1000 ms, starting at once.
 */
package com.mellario.pay.opplugin.v2029.services;

import android.app.Activity;

import com.mellario.pay.opplugin.v2029.common.config.TimeoutConfig;
import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.util.Map;
import java.util.Timer;

public class SkyPayPrefetchPrice {
    /**
     * A value of -1 means no click is recorded. haveClickedConfirmButton stores whatever value it
     * is passed.
     */
    static int confirmButtonState = -1;
    static int initState = 0;
    static String priceResult = null;
    static String priceState = null;
    Activity activity;
    private final String getPriceComplete = "get_price_complete";
    private final String getPriceLater = "get_price_later";
    private static LogUtil logger = LogUtil.getLogger("[SkyPayPrefetchPrice]");
    private final String networkFailed = "network_failed";
    private final String networkNotOpen = "network_not_open";
    String orderInfo = null;
    int retryTimeout = 0;
    Map<String, String> params = null;
    int priceTimeout = 0;
    private Timer timer;
    private PriceTimerTask timerTask;
    int timeoutSeconds;

    // timeout 以分钟为单位，定时任务每秒执行一次。
    final void startTimer(int timeout) {
        if (this.timer != null) {
            cancelTimer();
        }
        // Zero still cancels a running timer above but starts none, so startTimer(0) stops the
        // timer.
        if (timeout != 0) {
            // For example, a timeout of 2 gives 120 seconds.
            this.timeoutSeconds = 60 * timeout;
            this.timer = new Timer();
            this.timerTask = new PriceTimerTask(this);
            this.timer.schedule(this.timerTask, 0, 1000);
        }
    }

    static void resetConfirmButtonState() {
        confirmButtonState = -1;
    }

    static void resetInitState() {
        initState = 0;
    }

    /**
     * Restarts with the retry timeout as minutes. A zero timeout leaves any running timer in place.
     */
    static void restartTimer(SkyPayPrefetchPrice price) {
        if (price.retryTimeout != 0) {
            price.startTimer(price.retryTimeout);
        }
    }

    final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Also reads the retry timeout that restartTimer uses later.
     */
    static void startTimeoutTimer(SkyPayPrefetchPrice price) {
        price.priceTimeout = TimeoutConfig.getPriceTimeout();
        price.retryTimeout = TimeoutConfig.getRetryTimeout();
        price.startTimer(price.priceTimeout);
    }

    public static void haveClickedConfirmButton(int isExitButton) {
        confirmButtonState = isExitButton;
    }

    public String SkyPayPrefetchPriceGet() {
        // These are reference comparisons. They match when priceState was assigned from these
        // constant fields, which hold interned literals, so the result is the same for every
        // instance. An equal string built some other way falls through to null.
        if (this.networkFailed == priceState) {
            return this.networkFailed;
        }
        if (this.networkNotOpen == priceState) {
            return this.networkNotOpen;
        }
        if (this.getPriceLater == priceState) {
            return this.getPriceLater;
        }
        if (this.getPriceComplete == priceState) {
            return priceResult;
        }
        // Null is returned before any init, or for a state not listed above.
        return null;
    }

    public void SkyPayPrefetchPriceInit(Activity activity, String orderInfo) {
        if (1 != initState) {
            // Without network, initState stays 0, so a later call tries again.
            if (!CommonUtil.isNetworkAvailable(activity.getApplicationContext())) {
                priceState = this.networkNotOpen;
                return;
            }
            initState = 1;
            priceState = this.getPriceLater;
            this.activity = activity;
            this.orderInfo = orderInfo;
            this.params = JsonUtil.parseMap(orderInfo);
            // Orders that are not "sms" start no fetch and stay at get_price_later.
            if (this.params.get("payMethod").equals("sms")) {
                new Thread(new PriceFetchTask(this)).start();
            }
        }
    }
}
