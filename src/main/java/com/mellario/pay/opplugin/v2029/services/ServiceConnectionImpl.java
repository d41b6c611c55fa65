package com.mellario.pay.opplugin.v2029.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.opplugin.v2029.common.service.PayCtrlService;

/**
 *绑定服务
 */
final class ServiceConnectionImpl implements ServiceConnection {
    /** Service **/
    final SkyPayRemoteAPKService service;

    ServiceConnectionImpl(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    /**
     * {@link ServiceConnection#onServiceConnected(ComponentName, IBinder)}
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is set under the lock, and notifyAll wakes PayStatusTask, which waits up
        // to 3 s.
        synchronized (this.service.lock) {

            this.service.payService = PayCtrlService.asInterface(service);
            this.service.lock.notifyAll();
        }
    }

    /**
     * {@link ServiceConnection#onServiceDisconnected(ComponentName)}
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // The reference is cleared without the lock and without a notify.
        this.service.payService = null;
    }
};
