/*
 * Carries the details for one RDO-SDK charge: cp identifier and key, operator code, fee and SMS
 * data, order identity, a hint text and a wait time. Like OperatorChannelInfo, which holds one
 * instance of it, it is a plain mutable bean with no checks, where each setter stores its argument
 * and each getter returns it unchanged.
 */
package com.mellario.payment.android.model.rdosdk;

/**
 * RDOSDK支付信息
 */
public class RdoSdkPayInfo {

    private String cpId;
    private String cpKey;
    /**
     * Rdo的运营商标识
     * 10-135X,136X,137X,138X,139X
     * 20-130,131,132,145,155,156,185,186
     * 21-133,153,189
     */
    private String cm;
    private String feeCode;
    private String redirectUrl;
    private String orderNo;
    /**
     * The pay time is kept as text and never parsed here, so its format is whatever the sender
     * supplied.
     */
    private String payTime;
    private int smsId;
    /**
     * Price is a bare int with no unit stated in this class; it and smsId read 0 until set.
     */
    private int price;
    private String spCode;
    
    /**
     * 当前产品需要的提示信息
     * 可以为空
     */
    private String hintInfo;
    /**
     * 当手机在小于waitTime毫秒时间，没有被收到返回时候
     * 拨打电话，尝试触发短信返回
     * 0时为不触发
     */
    private int waitTime;

    /**
     * Returns the operator code as text, such as 10, 20 or 21 from the field's table; nothing here
     * checks that the value is one of those.
     */
    public String getCm() {
        return cm;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCpKey() {
        return cpKey;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getHintInfo() {
        return hintInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getPrice() {
        return price;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getSmsId() {
        return smsId;
    }

    public String getSpCode() {
        return spCode;
    }

    /**
     * Reads 0 when never set, which by the field's rule means the call is never triggered; a
     * positive value is a threshold in milliseconds.
     */
    public int getWaitTime() {
        return waitTime;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }
    
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setCpKey(String cpKey) {
        this.cpKey = cpKey;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setHintInfo(String hintInfo) {
        this.hintInfo = hintInfo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSmsId(int smsId) {
        this.smsId = smsId;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, cpKey included, with null strings shown
        // as the text null.
        return "RdoSdkPayInfo [cpId=" + cpId + ", cpKey=" + cpKey + ", cm=" + cm + ", feeCode=" + feeCode 
                + ", redirectUrl=" + redirectUrl + ", orderNo=" + orderNo
                + ", payTime=" + payTime + ", smsId=" + smsId + ", price=" + price 
                + ", spCode=" + spCode + ", hintInfo=" + hintInfo + ", waitTime=" + waitTime + "]";
    }

}
