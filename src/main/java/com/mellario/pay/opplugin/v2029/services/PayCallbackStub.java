package com.mellario.pay.opplugin.v2029.services;

import com.mellario.pay.opplugin.v2029.common.service.PayCallbackService;

/**
 * 远程服务回调
 */
final class PayCallbackStub extends PayCallbackService {
    final SkyPayRemoteAPKService service;

    /**
     * Callbacks from the remote pay service arrive here.
     */
    PayCallbackStub(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    /**
     * {@link PayCallbackService#onUIInfo(String, String, String, String, int)}
     */
    @Override
    public final void onUIInfo(String price, String answerCode, String content,
            String other, int payType) {
        // UI info goes to a static method, not through this instance's service.
        SkyPayRemoteAPKService.notifyPayResult(price, answerCode, content, other, payType);
    }

    /**
     * {@link PayCallbackService#onPayResult(String, boolean)}
     */
    @Override
    public final void onPayResult(String result, boolean timeout) {
        // The pay result is reported to the service that created this callback.
        this.service.sendResult(result, timeout);
    }

}
