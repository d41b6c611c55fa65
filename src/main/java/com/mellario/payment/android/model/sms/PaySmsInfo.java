package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 * 支付短信信息
 *
 */
public class PaySmsInfo implements Serializable
{

	/**
	 * Changing this value makes instances serialized with the current value unreadable. Keep it
	 * when fields are added or removed in a compatible way.
	 */
	private static final long serialVersionUID = 6951290636821273403L;

	/**
	 * 短信二次确认状态：不确认
	 */
	public static final int SMS_RECONFIRM_NONE = 0 ;
	
	/**
	 * 短信二次确认状态：全部确认
	 */
	public static final int SMS_RECONFIRM_ALL = 1 ;
	
	/**
	 * 短信二次确认状态：仅首条确认
	 */
	public static final int SMS_RECONFIRM_FIRST = 2 ;
	
	/**
	 * 短信二次确认状态：全部确认（验证码）
	 */
	public static final int SMS_RECONFIRM_ALL_CODE = 3 ;
	/**
	 * 短信二次确认状态：仅首条确认（验证码）
	 */
	
	public static final int SMS_RECONFIRM_FIRST_CODE = 4 ;
	/**
	 * 短信支付方式
	 */
	public static final int PAY_TYPE_APP_START = 4 ;
	
	/**
	 * The value 4 is used by both PAY_TYPE_APP_START and SMS_RECONFIRM_FIRST_CODE, so a pay type
	 * and a reconfirm state must never share one field or one comparison.
	 */
	public static final int INIT_LINK_TYPE = 11 ;
	
	/**
	 * 短信二次确认状态：全部确认（逻辑）
	 */
	public static final int SMS_RECONFIRM_ALL_LOGIC = 5 ;
	/**
	 * 短信二次确认状态：仅首条确认（逻辑）
	 */
	
	public static final int SMS_RECONFIRM_FIRST_LOGIC = 6 ;
		
	/**
	 * Reconfirm values run from 0 to 8. From 1 on they come in pairs (1/2, 3/4, 5/6, 7/8): the odd
	 * value confirms every message and the even value confirms only the first.
	 */
	public static final int SMS_RECONFIRM_ALL_RANDOM = 7 ;
	
	public static final int SMS_RECONFIRM_FIRST_RANDOM = 8 ;
	/**
	 * 策略id
	 */
	private int selpolicy ;
	
	/**
	 * 短信id
	 */
	private int smsId ;
	
	/**
	 * 支付方式
	 */
	private int payType ;
	/**
	 * 目标号码
	 */
	private String phoneNum ;
	
	/**
	 * 短信内容
	 */
	private String content ;
	
	/**
	 * sp代码
	 */
	private String spCode ;
	
	/**
	 * 等待短信状态时间
	 */
	private int waitSmsStaTime ;

	/**
	 * 重发次数
	 */
	private int resendTimes ;
	
	/**
	 * 延迟发送时间
	 */
	private int delaySendTime ;
	
	/**
	 * 回复短信内容
	 */
	private String retRevertContent ;
	
	/**
	 * 结束匹配的字符串
	 */
	private String endMatch ;
	
	/**
	 * 开始匹配的字符串
	 */
	private String startMatch ;
	
	/**
	 * 计费代码
	 */
	private String feeCode ;
	
	/**
	 * 支付通道id
	 */
	private String payChannelId ;
	
	/**
	 * 支付价格
	 */
	private int price ;
	
	
	/**
	 * 验证码对象
	 */
	private VerifyCodeInfo verifyCodeInfo ;

	/**
	 * 提示信息
	 */
	private String hintInfo ;
	
	/**
	 * 是否显示回复结果
	 */
	private int showRevert ;
	
	/**
	 * unicomUploadInfo and unicomLogSend have no initializer, so a new instance holds null and
	 * false until they are set.
	 */
	private String unicomUploadInfo ;
	
	private boolean unicomLogSend ;
	
	/**
	 * 等待回复时间
	 */
	private int waitRevertTime ;
	
	public int getSelpolicy() {
		return selpolicy;
	}

	public void setSelpolicy(int selpolicy) {
		this.selpolicy = selpolicy;
	}

	public int getSmsId() {
		return smsId;
	}

	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSpCode() {
		return spCode;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

	public int getWaitSmsStaTime() {
		return waitSmsStaTime;
	}

	public void setWaitSmsStaTime(int waitSmsStaTime) {
		this.waitSmsStaTime = waitSmsStaTime;
	}

	public int getResendTimes() {
		return resendTimes;
	}

	public void setResendTimes(int resendTimes) {
		this.resendTimes = resendTimes;
	}

	public int getDelaySendTime() {
		return delaySendTime;
	}

	public void setDelaySendTime(int delaySendTime) {
		this.delaySendTime = delaySendTime;
	}

	public String getRetRevertContent() {
		return retRevertContent;
	}

	public void setRetRevertContent(String retRevertContent) {
		this.retRevertContent = retRevertContent;
	}

	public String getEndMatch() {
		return endMatch;
	}

	public void setEndMatch(String endMatch) {
		this.endMatch = endMatch;
	}

	public String getStartMatch() {
		return startMatch;
	}

	public void setStartMatch(String startMatch) {
		this.startMatch = startMatch;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getPayChannelId() {
		return payChannelId;
	}

	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public VerifyCodeInfo getVerifyCodeInfo() {
		return verifyCodeInfo;
	}

	/**
	 * Because this class is Serializable, any VerifyCodeInfo stored here must itself be
	 * serializable, or writing this object throws NotSerializableException.
	 */
	public void setVerifyCodeInfo(VerifyCodeInfo verifyCodeInfo) {
		this.verifyCodeInfo = verifyCodeInfo;
	}

	public String getHintInfo() {
		return hintInfo;
	}

	public void setHintInfo(String hintInfo) {
		this.hintInfo = hintInfo;
	}

	public int getShowRevert() {
		return showRevert;
	}

	public void setShowRevert(int showRevert) {
		this.showRevert = showRevert;
	}

	public String getUnicomUploadInfo() {
		return unicomUploadInfo;
	}

	public void setUnicomUploadInfo(String unicomUploadInfo) {
		this.unicomUploadInfo = unicomUploadInfo;
	}

	public boolean isUnicomLogSend() {
		return unicomLogSend;
	}

	public void setUnicomLogSend(boolean unicomLogSend) {
		this.unicomLogSend = unicomLogSend;
	}

	public int getWaitRevertTime() {
		return waitRevertTime;
	}

	public void setWaitRevertTime(int waitRevertTime) {
		this.waitRevertTime = waitRevertTime;
	}

	@Override
	public String toString() {
		// Fields are listed alphabetically and null fields print as "null". A new field appears
		// here only if it is added by hand. The output includes the target number and the message
		// content.
		return "PaySmsInfo [content=" + content + ", delaySendTime="
				+ delaySendTime + ", endMatch=" + endMatch + ", feeCode="
				+ feeCode + ", hintInfo=" + hintInfo + ", payChannelId="
				+ payChannelId + ", payType=" + payType + ", phoneNum="
				+ phoneNum + ", price=" + price + ", resendTimes="
				+ resendTimes + ", retRevertContent=" + retRevertContent
				+ ", selpolicy=" + selpolicy + ", showRevert=" + showRevert
				+ ", smsId=" + smsId + ", spCode=" + spCode + ", startMatch="
				+ startMatch + ", unicomLogSend=" + unicomLogSend
				+ ", unicomUploadInfo=" + unicomUploadInfo
				+ ", verifyCodeInfo=" + verifyCodeInfo + ", waitRevertTime="
				+ waitRevertTime + ", waitSmsStaTime=" + waitSmsStaTime + "]";
	}
	
}
