package com.mellario.pay.opplugin.v2029.sdk;

import android.telephony.SmsManager;
import android.view.View;

/**
 * The buttons of the security certificate view (getMain_sm_secutity_certificate_View), in three
 * forms: authenticate (auth code, phone, price), don't pay (no argument) and later (auth code).
 */
final class ButtonClickListener implements View.OnClickListener {
    final SkyPayPluginServer server;
    final int kind;
    final String authCode;
    final String authPhone;
    final String authPrice;

    /** Authenticate: sends the auth code to the auth phone by SMS (the price is the SMS's fee). */
    ButtonClickListener(SkyPayPluginServer server, String authCode, String authPhone, String authPrice) {
        this.server = server;
        this.kind = 1;
        this.authCode = authCode;
        this.authPhone = authPhone;
        this.authPrice = authPrice;
    }

    /** Don't pay: the order is cancelled. */
    ButtonClickListener(SkyPayPluginServer server) {
        this.server = server;
        this.kind = 2;
        this.authCode = null;
        this.authPhone = null;
        this.authPrice = null;
    }

    /** Later: the auth is put off and the pay goes on. */
    ButtonClickListener(SkyPayPluginServer server, String authCode) {
        this.server = server;
        this.kind = 3;
        this.authCode = authCode;
        this.authPhone = null;
        this.authPrice = null;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 2) {
            this.server.dealCancelBtnOnClick();
            return;
        }
        // the pay dialog comes back in place of the certificate view
        SkyPayPluginServer.currentActivity.setContentView(this.server.statusText.getRootView());
        if (this.kind == 1) {
            SmsManager.getDefault().sendTextMessage(this.authPhone, null, this.authCode, null, null);
            SkyPayPluginServer.startQueryAuth(this.server);
        } else {
            this.server.dealConfirmBtnOnClick();
        }
    }
}
