/*
 * Publishes the bound SMS service to the owner under owner.lock and wakes all waiters, which
 * releases SmsBinderWaiter to register the callback.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import com.mellario.pay.opplugin.v2028.sms.aidl.SmsServiceStub;

final class SmsServiceConnection implements ServiceConnection {
    final SmsSender owner;

    SmsServiceConnection(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (owner.lock) {
            owner.smsService = SmsServiceStub.asInterface(iBinder);
            owner.lock.notifyAll();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // On disconnect, the reference is cleared without taking the lock or notifying, so a
        // waiter that starts later blocks until the next connection.
        owner.smsService = null;
    }
}
