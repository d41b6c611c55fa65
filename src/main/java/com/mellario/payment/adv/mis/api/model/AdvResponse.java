/*
 * Ad reply mapped from JSON: a status code, an error message, two SupplierInfo entries and two
 * timing values. Setters exist only for msgCode, errMsg and responseTime, so callers can fill
 * those in themselves.
 */
package com.mellario.payment.adv.mis.api.model;

/**
 * The ad service's answer: the ads of its suppliers and the hours until the next request.
 */
public class AdvResponse {
    private int msgCode;
    private String errMsg;
    /**
     * nextReqInterval has a getter but no setter, so only deserialization fills it.
     */
    private int nextReqInterval;
    private long responseTime;
    private SupplierInfo rdoAdv;
    private SupplierInfo skyAdv;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getNextReqInterval() {
        return nextReqInterval;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public SupplierInfo getRdoAdv() {
        return rdoAdv;
    }

    public SupplierInfo getSkyAdv() {
        return skyAdv;
    }
}
