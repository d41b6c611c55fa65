package com.mellario.payment.android.model.auth;

/**
 * The user's identity in the auth info the pay server answers (userUUID): its phone number.
 */
public class UserUUID {
    private String phoneNum;

    public String getPhoneNum() {
        return phoneNum;
    }
}
