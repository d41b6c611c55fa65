package com.mellario.pay.opplugin.v2029.sdk;

import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.payment.android.model.auth.QueryAuthInfoResponse;
import com.mellario.payment.android.model.common.ResponseInfo;

/**
 * Asks the pay server for the user's auth info (in the background, started by startQueryAuth). A
 * successful answer goes to handleAuthInfo; any other answer is dropped.
 */
final class QueryAuthTask implements Runnable {
    final SkyPayPluginServer server;

    QueryAuthTask(SkyPayPluginServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        ResponseInfo response = SkyPayPluginServer.requestAuthInfo(this.server);
        if (response != null && response.getMsgCode() == 200) {
            QueryAuthInfoResponse authResponse = JsonUtil.fromJson(response.getResponseData(),
                    QueryAuthInfoResponse.class);
            if (authResponse != null && authResponse.isSuccess()) {
                SkyPayPluginServer.handleAuthInfo(this.server, authResponse);
            }
        }
    }
}
