/*
 * Posts a request body to the server's auth query path through NetworkManager, using the context
 * given at construction. The base URL is read from ErrorMessages on each call, so a later
 * setBaseUrl applies to the requests after it.
 */
package com.mellario.pay.opplugin.v2029.common.network;

import android.content.Context;

import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.payment.android.model.common.ResponseInfo;

/**
 * Sends the pay dialog's requests (the auth query) to the pay server, encrypted.
 */
public final class PayCtrlNetworkManager {
    private final Context context;

    public PayCtrlNetworkManager(Context context) {
        this.context = context;
    }

    public ResponseInfo sendRequest(String request) {
        return new NetworkManager(this.context).requestInfo(request, "application/json-zyfencoded",
                ErrorMessages.getServerUrl() + ErrorMessages.authQueryPath, "POST", true);
    }
}
