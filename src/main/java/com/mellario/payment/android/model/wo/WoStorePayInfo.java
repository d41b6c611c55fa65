/*
 * Read-only pay item of smsId, price, feeCode, spCode and payType; it has no setters, so its
 * values come only from deserialization or reflection.
 */
package com.mellario.payment.android.model.wo;

public class WoStorePayInfo {
    private int smsId;
    private int price;
    private String feeCode;
    private String spCode;
    private int payType;

    public int getSmsId() {
        return smsId;
    }

    public int getPrice() {
        return price;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getSpCode() {
        return spCode;
    }

    public int getPayType() {
        return payType;
    }
}
