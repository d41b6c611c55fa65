package com.mellario.payment.android.model.auth;

/**
 * The responseData of the pay server's auth query.
 */
public class QueryAuthInfoResponse {
    private boolean success;
    private UserAuthInfo userAuthInfo;

    public boolean isSuccess() {
        return success;
    }

    public UserAuthInfo getUserAuthInfo() {
        return userAuthInfo;
    }
}
