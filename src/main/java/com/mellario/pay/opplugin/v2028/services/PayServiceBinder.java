package com.mellario.pay.opplugin.v2028.services;

import android.os.Binder;

/**
 *Binder
 */
public final class PayServiceBinder extends Binder {
    /** Service **/
    final SkyPayRemoteAPKService service;

    /**
     * Returned when binding, so callers in the same process can reach the service through
     * getService.
     */
    public PayServiceBinder(SkyPayRemoteAPKService paramSkyPayRemoteAPKService) {
        this.service = paramSkyPayRemoteAPKService;
    }

    /**
     * @return the service
     */
    public final SkyPayRemoteAPKService getService() {
        return this.service;
    }
}
