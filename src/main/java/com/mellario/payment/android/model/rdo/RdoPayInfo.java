/*
 * Read-only pay item of smsId, price, feeCode and spCode; with no setters, its values come only
 * from deserialization or reflection.
 */
package com.mellario.payment.android.model.rdo;

public class RdoPayInfo {
    private int smsId;
    private int price;
    private String feeCode;
    private String spCode;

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
}
