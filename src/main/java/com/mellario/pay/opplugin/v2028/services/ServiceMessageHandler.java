package com.mellario.pay.opplugin.v2028.services;

import android.os.Handler;
import android.os.Message;

final class ServiceMessageHandler extends Handler {
    final SkyPayRemoteAPKService service;

    /**
     * Handler() binds to the looper of the constructing thread.
     */
    private ServiceMessageHandler(SkyPayRemoteAPKService paramSkyPayRemoteAPKService) {
        this.service = paramSkyPayRemoteAPKService;
    }

    /**
     * The byte argument is ignored. It only selects this constructor.
     */
    ServiceMessageHandler(SkyPayRemoteAPKService service, byte paramByte) {
        this(service);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Only what == 1000 is handled, and obj must be the String result.
        if (message.what == 1000) {
            String str = (String) message.obj;
            this.service.notifyPayResult(str, true);
        }

    }
}
