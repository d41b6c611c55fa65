package com.mellario.pay.opplugin.v2029.sdk;

import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;

import java.util.TimerTask;

/**
 * Back from a pause while waiting: each second checks for the pay service; once it runs, or after
 * countdownSeconds, the pay is retried.
 */
final class ResumeTask extends TimerTask {
    final SkyPayPluginServer server;

    ResumeTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        this.server.countdownSeconds--;
        if ((this.server.countdownSeconds <= 0) || CommonUtil.isServiceRunning(this.server.appContext)) {
            this.server.cancelResumeTimer();
            this.server.retryOrBind();
        }
    }
}
