package com.mellario.pay.opplugin.v2028.services;

import com.mellario.pay.opplugin.v2028.common.service.PayCtrlCallbackStub;

/**
 * 远程服务回调
 */
final class PayServiceStub extends PayCtrlCallbackStub {
    final SkyPayRemoteAPKService service;

    /**
     * Callbacks from the remote pay service arrive here.
     */
    PayServiceStub(SkyPayRemoteAPKService service) {
        this.service = service;
    }

    /**
     * {@link PayCtrlCallbackStub#onUIInfo(String, String, String, String, int)}
     */
    @Override
    public final void onUIInfo(String paramString1, String paramString2, String paramString3,
            String paramString4, int paramInt) {
        // UI info goes to a static method, not through this instance's service.
        SkyPayRemoteAPKService.showUiInfo(paramString1, paramString2, paramString3, paramString4, paramInt);
    }

    /**
     * {@link PayCtrlCallbackStub#onPayResult(String, boolean)}
     */
    @Override
    public final void onPayResult(String paramString, boolean paramBoolean) {
        // The pay result is reported to the service that created this callback.
        this.service.notifyPayResult(paramString, paramBoolean);
    }

}
