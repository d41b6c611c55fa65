package com.mellario.pay.opplugin.v2029.sdk;

import com.mellario.payment.android.model.auth.UserAuthInfo;

/**
 * Run on the UI thread once the auth query answered: shows the user's phone number in place of the
 * auth button.
 */
final class AuthInfoViewTask implements Runnable {
    final SkyPayPluginServer server;
    final UserAuthInfo info;

    AuthInfoViewTask(SkyPayPluginServer server, UserAuthInfo info) {
        this.server = server;
        this.info = info;
    }

    @Override
    public final void run() {
        SkyPayPluginServer.showAuthInfo(this.server, this.info);
    }
}
