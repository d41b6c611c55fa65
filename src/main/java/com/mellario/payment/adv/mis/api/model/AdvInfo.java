/*
 * Holds an ad's horiImg, vertImg and detailUrl strings, exposed only through getters;
 * SupplierInfo.getAdvInfo returns it.
 */
package com.mellario.payment.adv.mis.api.model;

public class AdvInfo {
    private String horiImg;
    private String vertImg;
    private String detailUrl;

    public String getHoriImg() {
        return horiImg;
    }

    public String getVertImg() {
        return vertImg;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
