package com.mellario.pay.opplugin.v2029.services;

import android.os.Handler;
import android.os.Message;

final class ServiceBinder extends Handler {
    final SkyPayRemoteAPKService service;

    /**
     * Handler() binds to the looper of the constructing thread.
     */
    ServiceBinder(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    /**
     * The byte argument is ignored. It only selects this constructor.
     */
    ServiceBinder(SkyPayRemoteAPKService service, byte paramByte) {
        this(service);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Only what == 1000 is handled, and obj must be the String result.
        if (message.what == 1000) {
            this.service.sendResult((String) message.obj, true);
        }

    }
}
