/*
 * Waits under owner.lock until SmsServiceConnection publishes the bound SMS service, then
 * registers owner.callback so status reports reach SmsSendCallback.
 */
package com.mellario.pay.opplugin.v2028.smssend;

final class SmsBinderWaiter implements Runnable {
    final SmsSender owner;

    SmsBinderWaiter(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void run() {
        try {
            synchronized (owner.lock) {
                if (owner.smsService == null) {
                    owner.lock.wait();
                }
            }
            // Exceptions from the wait or from registration are swallowed, which leaves the
            // callback unregistered with no report.
            owner.smsService.registerCallback(owner.callback);
        } catch (Exception e) {
        }
    }
}
