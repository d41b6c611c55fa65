package com.mellario.pay.opplugin.v2028.services;

import com.mellario.pay.opplugin.v2028.common.callback.PrefetchPriceManager;

import java.util.TimerTask;

/**
 * Timer tick: it counts down remainingTicks and stops early once nothing is pending.
 */
final class PrefetchTimerTask extends TimerTask {
    final SkyPayPrefetchPrice owner;

    private PrefetchTimerTask(SkyPayPrefetchPrice paramSkyPayPrefetchPrice) {
        this.owner = paramSkyPayPrefetchPrice;
    }

    /**
     * The byte argument is ignored. It only selects this constructor.
     */
    PrefetchTimerTask(SkyPayPrefetchPrice prefetchPrice,
            byte paramByte) {
        this(prefetchPrice);
    }

    @Override
    public final void run() {
        this.owner.remainingTicks = this.owner.remainingTicks - 1;
        // When pendingCount is zero, the timer stops before the countdown ends.
        if (SkyPayPrefetchPrice.pendingCount == 0) {
            this.owner.stopTimer();
            SkyPayPrefetchPrice.access$400();
            SkyPayPrefetchPrice.access$800(this.owner);
        }
        // This is checked even after the stop above, so both branches can run on the same tick. At
        // zero ticks, prefetch is re-initialised.
        if (this.owner.remainingTicks <= 0) {
            this.owner.stopTimer();
            SkyPayPrefetchPrice.access$700();
            this.owner.SkyPayPrefetchPriceInit(this.owner.context,
                    PrefetchPriceManager.getPluginId());
        }
    }
}
