/*
 * On each timer tick, lowers the owner's countdown by one and calls SmsSender.onCountdownEnd once
 * the count reaches zero or below.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final SmsSender owner;

    CountdownTask(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void run() {
        owner.countdown = owner.countdown - 1;
        if (owner.countdown <= 0) {
            SmsSender.onCountdownEnd(owner);
        }
    }
}
