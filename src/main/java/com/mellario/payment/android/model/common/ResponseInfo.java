package com.mellario.payment.android.model.common;

/**
 * The pay server's answer: msgCode (200 = ok), msgTip and the answer's data (JSON).
 */
public class ResponseInfo {
    private int msgCode;
    private String msgTip;
    private String responseData;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgTip() {
        return msgTip;
    }

    public void setMsgTip(String msgTip) {
        this.msgTip = msgTip;
    }

    public String getResponseData() {
        return responseData;
    }
}
