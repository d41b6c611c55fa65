/*
 * Base of request bodies: CollectInfo and CommitOrderInfo extend it, and PriceFetchTask turns one
 * into a CommitOrderInfo through JSON, so these fields travel with those requests. It has setters
 * only.
 */
package com.mellario.payment.android.model.common;

import com.mellario.payment.android.model.auth.UserUUID;

/**
 * The terminal (device, SIM and app) info sent with the pay server's requests.
 */
public class TerminalInfo {
    private String dexMD5;
    private long apkSize;
    /**
     * Same UserUUID type the auth query returns, so a phone number read there can be set here.
     */
    private UserUUID userUUID;
    private String imsi;
    private String payMethod;
    private String packageName;

    public void setDexMD5(String dexMD5) {
        this.dexMD5 = dexMD5;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setUserUUID(UserUUID userUUID) {
        this.userUUID = userUUID;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
