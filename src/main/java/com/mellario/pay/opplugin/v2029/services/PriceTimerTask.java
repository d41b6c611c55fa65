package com.mellario.pay.opplugin.v2029.services;

import java.util.TimerTask;

/**
 * Timer tick: it counts down timeoutSeconds and stops early once the confirm button state is zero.
 */
final class PriceTimerTask extends TimerTask {
    final SkyPayPrefetchPrice owner;

    PriceTimerTask(SkyPayPrefetchPrice owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored. It only selects this constructor.
     */
    PriceTimerTask(SkyPayPrefetchPrice prefetchPrice,
            byte paramByte) {
        this(prefetchPrice);
    }

    @Override
    public final void run() {
        this.owner.timeoutSeconds = this.owner.timeoutSeconds - 1;
        // When confirmButtonState is zero, the timer stops before the countdown ends.
        if (SkyPayPrefetchPrice.confirmButtonState == 0) {
            this.owner.cancelTimer();
            SkyPayPrefetchPrice.resetConfirmButtonState();
            SkyPayPrefetchPrice.restartTimer(this.owner);
        }
        // This is checked even after the stop above, so both branches can run on the same tick. At
        // zero ticks, prefetch is re-initialised.
        if (this.owner.timeoutSeconds <= 0) {
            this.owner.cancelTimer();
            SkyPayPrefetchPrice.resetInitState();
            this.owner.SkyPayPrefetchPriceInit(this.owner.activity,
                    this.owner.orderInfo);
        }
    }
}
