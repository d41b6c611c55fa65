package com.mellario.payment.android.model.auth;

/**
 * The user's auth info, as the pay server's auth query answers it.
 */
public class UserAuthInfo {
    private UserUUID userUUID;

    public UserUUID getUserUUID() {
        return userUUID;
    }
}
