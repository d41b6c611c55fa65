package com.mellario.pay.opplugin.v2029.services;

import android.os.Binder;

/**
 *Binder
 */
public final class RemoteStub extends Binder {
    /** Service **/
    final SkyPayRemoteAPKService service;

    /**
     * Returned when binding, so callers in the same process can reach the service through
     * getService.
     */
    public RemoteStub(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    /**
     * @return the service
     */
    public final SkyPayRemoteAPKService getService() {
        return this.service;
    }
}
