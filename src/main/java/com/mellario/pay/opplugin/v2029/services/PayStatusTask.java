package com.mellario.pay.opplugin.v2029.services;

import com.mellario.pay.opplugin.v2029.common.service.PayCtrlService;

final class PayStatusTask implements Runnable {
    final SkyPayRemoteAPKService service;

    PayStatusTask(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // A failing remote call is reported as not connected, like a service that never came.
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
            // Read once: a disconnect clears the field.
            PayCtrlService payService = this.service.payService;
            if (payService == null) {
                // Failing to connect is reported as msg_code 101 with error_code 300.
                this.service.sendResult("msg_code=101&error_code=300", true);
                return;
            }
            // The callback is registered before startPay, so results sent during the start reach
            // it.
            payService.registerCallback(this.service.callbackStub);
            SkyPayRemoteAPKService.setRemoteState(this.service);
            payService.startPay(this.service.orderInfo);
        } catch (Exception e) {
            this.service.sendResult("msg_code=101&error_code=300", true);
        }
    }
}
