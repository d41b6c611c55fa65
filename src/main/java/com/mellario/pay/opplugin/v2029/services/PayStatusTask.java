package com.mellario.pay.opplugin.v2029.services;

final class PayStatusTask implements Runnable {
    final SkyPayRemoteAPKService service;

    PayStatusTask(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Exceptions are swallowed, so no pay result is reported for them.
        try {
            // wait may return early or spuriously. The polling below covers that case.
            synchronized (this.service.lock) {
                if (this.service.payService == null) {
                    // wait up to 3s for the service connection
                    this.service.lock.wait(3000L);
                }

            }

            if (this.service.payService == null) {
                // Four more 500 ms polls add 2 s, for 5 s at most in total.
                for (int i = 4; ; i--) {
                    if (i <= 0)
                        break;
                    Thread.sleep(500L);
                    if (this.service.payService != null)
                        break;
                }
            }
            if (this.service.payService == null) {
                // Failing to connect is reported as msg_code 101 with error_code 300.
                this.service.sendResult("msg_code=101&error_code=300", true);
                return;
            }
            // The callback is registered before startPay, so results sent during the start reach
            // it.
            this.service.payService.registerCallback(this.service.callbackStub);
            SkyPayRemoteAPKService.setRemoteState(this.service);
            this.service.payService.startPay(this.service.orderInfo);
        } catch (Exception localException) {
        }
    }
}
