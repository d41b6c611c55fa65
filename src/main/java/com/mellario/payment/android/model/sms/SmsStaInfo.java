package com.mellario.payment.android.model.sms;

import java.io.Serializable;

/**
 *
 * 短信发送跟踪信息
 *
 */
public class SmsStaInfo implements Serializable
{
    
    /**
     * Changing this value makes instances serialized with the current value unreadable. Keep it
     * when fields are added or removed in a compatible way.
     */
    private static final long serialVersionUID = -4911435307337089640L;

	/**
	  * 短信发送成功
	  */
	public static final int SMS_STATUS_SEND_SUCCESS = 0 ;
	 
	 /**
	  * 失败代码
	  */
	public static final int SMS_FAIL_CODE_FAILED = 501 ;
	


	/**
	  * 没收到回复短信超时
	  */
	public static final int SMS_STATUS_TIMEOUT = 2 ;
	
	/**
	  * 超时
	  */
	public static final int SMS_FAIL_CODE_TIMEOUT = 502 ;
	

	 /**
	  * 发送系统取消
	  */
	public static final int SMS_STATUS_CANCEL = 3 ;
	 
	 /**
	  * 发送系统取消
	  */
	public static final int SMS_FAIL_CODE_CANCEL = 503 ;
	 
	 
	 /**
	  * 发送异常
	  */
	public static final int SMS_STATUS_SENDERR = 4 ;

	/**
	 * 发送异常
	 */
	 public static final int SMS_FAIL_CODE_SENDERR = 504 ;

	 /**
	  * 没回复短信
	  */
	 public static final int SMS_STATUS_NORECVSMS = 5 ;
	 
	 /**
	  * 没回复短信
	  */
	 public static final int SMS_FAIL_CODE_NORECVSMS = 505 ;
	 
	 /**
	  * 回复短信取消
	  */
	 public static final int SMS_STATUS_CONCEL_REVERT = 6 ;
	 
	 /**
	  * 回复短信取消
	  */
	 public static final int SMS_FAIL_CODE_CONCEL_REVERT = 506 ;
	 
	 
	 /**
	  * 存在威胁程序
	  */
	 public static final int SMS_FAIL_CODE_THREATAPP_RUNNING = 507 ;
	 
	 
	 /**
	  * 二次确认短信被取消
	  */
	 public static final int SMS_FAIL_CODE_SECONDCOMFIRM_CANCEL = 508 ;
	 
	 /**
	  * 解压失败
	  */
	 public static final int SMS_FAIL_CODE_UNZIPFAILED = 509 ;
	 

    
    /**
     * 短信未初始化
     */
    public static final int SMS_STATUS_NOT_INIT = -1;
    
    /**
     * PDU为空
     */
    public static final int SMS_FAIL_CODE_NULL_PDU = 602;
    
    /** 未知错误 */
    public static final int SMS_FAIL_CODE_UNKOWN = 604;
    
    /**
     * Codes 600 to 605 are declared out of numeric order, so check the whole list for a clash
     * before choosing a new number.
     */
    public static final int SMS_FAIL_CODE_RADIO_OFF = 603;

    /**
     * Codes 607 to 611 carry the SMS_STATUS_ prefix but share the numeric range of the fail codes,
     * so the prefix alone does not show which field a value belongs in.
     */
    public static final int SMS_STATUS_VERIFYCODE_FAILED = 607;

	 public static final int SMS_STATUS_VERIFYCODE_FAILNET = 608;

	 public static final int SMS_FAIL_CODE_GENERIC_FAILURE = 600;

	 public static final int SMS_FAIL_CODE_NO_SERVICE = 601;


	 /** 发送异常 */
	 public static final int SMS_FAIL_CODE_SEND_EXCEPTION = 605;

	 public static final int SMS_STATUS_SEND_SUMLATE = 606;

	/** 网页支付取sp url失败 */
	 public static final int SMS_STATUS_RDOSPURL_FAILED=609;

	 /** 网页支付取支付url失败 */
	 public static final int SMS_STATUS_RDOPAYURL_FAILED=610;

	 /** 用户鉴权失败 */
	 public static final int SMS_STATUS_USERAUTH_FAILED=611;
	 
	/** 网络计费获取支付短信为空 */
	 public static final int SMS_STATUS_NETPAY_GET_PAYSMS_NULL_FAILED=706;
	 
	 /** 网络计费获取支付短信联网超时 */
	 public static final int SMS_STATUS_NETPAY_GET_PAYSMS_NETWORK_TIMEOUT=705;
	 
	 /** 网络计费获取支付短信联网失败 */
	 public static final int SMS_STATUS_NETPAY_GET_PAYSMS_NETWORK_FAILED=704;
	 
	 /** 网络计费登录失败 */
	 public static final int SMS_STATUS_NETPAY_GET_LOGIN_FAILED=703;

	 /** 网络计费获取ubuid失败 */
	 public static final int SMS_STATUS_NETPAY_GET_UBUID_FAILED=702;
	 
	/** 网络计费获取Token失败 */
	 public static final int SMS_STATUS_NETPAY_GET_TOKEN_FAILED=701;	

	 /** 网络计费联网失败 */
	 public static final int SMS_STATUS_NETWORKBILLING_NET_FAILED=820;
	 
	 public static final int SMS_STATUS_NETWORKBILLING_RESULT_FAILED=821;
	/** 发送短信成功 */
	public static final int SMS_STATUS_DELIVERED_SUCCESS = 700 ;
	
	/**
	  * 支付文件信息异常
	  */
	public static final int SMS_STATUS_IGAME_PAYFILE_FAILED = 851 ;
	
	/**
	  * 支付CpCode信息异常
	  */
	public static final int SMS_STATUS_IGAME_CPCODE_FAILED = 852 ;
	
	/**
	  * 支付PayCode信息异常
	  */
	public static final int SMS_STATUS_IGAME_PAYCODE_FAILED = 853 ;
	
	/**
	 * 支付channelid错误
	 */
	public static final int SMS_STATUS_IGAME_CHANNELID_FAILED = 854 ;
	
	/**
	 * 支付调用失败
	 */
	public static final int SMS_STATUS_IGAME_INVOKE_FAILED = 855 ;
	
	
	/**
	 * 支付未知失败错误
	 */
	public static final int SMS_STATUS_IGAME_UNKOWN_FAILED = 856 ;
	
	/**
	 * link错误
	 */
	public static final int SMS_STATUS_LINK_ERROR = 831 ;
	
	/**
	 * 无法从link里面匹配
	 */
	public static final int SMS_STATUS_LINK_REGEX_FAILED = 832 ;
	
	/**
	  * MMNET 初始化短信失败
	  */
	public static final int SMS_STATUS_MMNET_INITSMS_FAILED = 841 ;
	
	/**
	  * MMNET 第二次校验失败
	  */
	public static final int SMS_STATUS_MMNET_SOCHECK2_FAILED = 842 ;
	
	/**
	  * MMNET link初始化失败
	  */
	public static final int SMS_STATUS_MMNET_LINKINIT_FAILED = 843 ;
	
	/**
	  * MMNET 第二次link失败
	  */
	public static final int SMS_STATUS_MMNET_LINKTWO_FAILED = 844 ;
	
	/**
	  * MMNET link sim失败
	  */
	public static final int SMS_STATUS_MMNET_LINKSIM_FAILED = 845 ;
	
	/**
	  * MMNET link支付失败
	  */
	public static final int SMS_STATUS_MMNET_LINKPAY_FAILED = 846 ;
	
	
	/** 用户在sdk中取消 */
	public static final int SMS_STATUS_UNIPAYSDK_CANCEL = 811 ;
	
	
	/**
	  * WOPLUS 初始化短信失败
	  */
	public static final int SMS_STATUS_WOPLUS_INITSMS_FAILED = 861 ;
	
	/**
	  * WOPLUS 第一次联网返回失败
	  */
	public static final int SMS_STATUS_WOPLUS_TOSERVER1_FAILED = 862 ;
	
	/**
	  * WOPLUS 返回结果失败
	  */
	public static final int SMS_STATUS_WOPLUS_RETURN_FAILED = 863 ;
	
	/**
	  * WOPLUS 校验失败
	  */
	public static final int SMS_STATUS_WOPLUS_VERIFY_FAILED = 864 ;
	
	/**
	  * WOPLUS 第二次联网返回失败
	  */
	public static final int SMS_STATUS_WOPLUS_TOSERVER2_FAILED = 865 ;
	public static final int SMS_STATUS_WOPLUS_PAY_FAILED = 866 ;
	
	/** 联网失败 */
	public static final int SMS_STATUS_RDOSDK_NETWORK_FAILED = 801 ;
	
	/** 回调失败 */
	public static final int SMS_STATUS_RDOSDK_RECALL_FAILED = 802 ;
	
	public static final int SMS_STATUS_RDOSDK_GETNUM_FAILED = 803 ;
	
	/** 非移动卡 */
	public static final int SMS_STATUS_RDOSDK_SIM_NOT_CM = 804 ;
	
	/** 短信发送失败 */
	public static final int SMS_STATUS_RDOSDK_SMS_SEND_FAILED = 805 ;
	
	/** sdk超时 */
	public static final int SMS_STATUS_RDOSDK_SDK_TIMEOUT = 806 ;

	/** 联网最后返回失败 */
	public static final int SMS_STATUS_RDOSDK_NETWORK_FAILED_END = 807 ;
	
  //"Y"为确定，"N"为取消，"D"为默认
    public static final String USER_SELECT_Y = "Y" ;  
    
    public static final String USER_SELECT_N = "N" ;
    
    public static final String USER_SELECT_D = "D" ;

    
    private int smsId ;  
    
    private String phoneNum ;
    
    /**
     * Starts at 0, which no SMS_FAIL_CODE_ constant uses, so 0 means no fail code has been
     * recorded. Each 5xx code equals its matching status plus 500: for example, SMS_STATUS_SENDERR
     * 4 pairs with SMS_FAIL_CODE_SENDERR 504. Code 501 has no status counterpart.
     */
    private int smsFailCode = 0 ;
    
    /**
     * Starts at SMS_STATUS_NOT_INIT (-1) rather than 0, because 0 is SMS_STATUS_SEND_SUCCESS. A
     * record that is never updated must not read as sent.
     */
    private int smsStatus = SMS_STATUS_NOT_INIT ;
    
    
    /**
     * The four timestamps below stay 0 until set, and nothing in this class enforces any order
     * between them.
     */
    private long sendTime ;
    
    private long recvStatTime ;
    
    private long sendRevertTime ;
    
    private long recvRevertTime ;
    
    private String revertPhoneNum ;
    
    private String recvRevertSmsContent ;
    
    private String content ;
    
    private String spCode ;
    
    
    private boolean startAppSend ;
    
    private String payChannelId ;

    private String feeCode;
    
    private String revertContent ;
    
    private int payType ;
    
    private int price ;
    
   
    /**
     * 实际是否支付成功,默认认为支付成功
     */
    private int payRealSucc = 1;
    
    /** 发送后用户是否点确定*/
    private String userSelect  = USER_SELECT_D ;
    
    /** 回复短信状态 */
    private int revertSmsStatus = SMS_STATUS_NOT_INIT ;
    
    /** 回复短信失败状态码 */
    private int revertSmsFailCode = 0;
    
    /**
     * All defaults (status -1, payRealSucc 1, userSelect D) come from field initializers, so this
     * constructor adds nothing to them.
     */
    public SmsStaInfo()
    {
    }


	public String getContent() {
		return content;
	}


	public String getFeeCode() {
		return feeCode;
	}


	public String getPayChannelId() {
		return payChannelId;
	}


	public int getPayRealSucc() {
		return payRealSucc;
	}


	public int getPayType() {
		return payType;
	}


	public String getPhoneNum() {
		return phoneNum;
	}


	public int getPrice() {
		return price;
	}


	public String getRecvRevertSmsContent() {
		return recvRevertSmsContent;
	}


	public long getRecvRevertTime() {
		return recvRevertTime;
	}


	public long getRecvStatTime() {
		return recvStatTime;
	}


	public String getRevertContent() {
		return revertContent;
	}


	public String getRevertPhoneNum() {
		return revertPhoneNum;
	}


	public long getSendRevertTime() {
		return sendRevertTime;
	}


	public long getSendTime() {
		return sendTime;
	}


	public int getSmsFailCode() {
		return smsFailCode;
	}


	public int getSmsId() {
		return smsId;
	}


	public int getSmsStatus() {
		return smsStatus;
	}


	public String getSpCode() {
		return spCode;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}


	public void setPayChannelId(String payChannelId) {
		this.payChannelId = payChannelId;
	}


	/**
	 * The default of 1 counts an untouched record as paid, so a failure is recorded only if a
	 * caller stores another value here.
	 */
	public void setPayRealSucc(int payRealSucc) {
		this.payRealSucc = payRealSucc;
	}


	public void setPayType(int payType) {
		this.payType = payType;
	}


	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}


	public void setPrice(int price) {
		this.price = price;
	}


	public void setRecvRevertSmsContent(String recvRevertSmsContent) {
		this.recvRevertSmsContent = recvRevertSmsContent;
	}


	public void setRecvRevertTime(long recvRevertTime) {
		this.recvRevertTime = recvRevertTime;
	}


	public void setRecvStatTime(long recvStatTime) {
		this.recvStatTime = recvStatTime;
	}


	public void setRevertContent(String revertContent) {
		this.revertContent = revertContent;
	}


	public void setRevertPhoneNum(String revertPhoneNum) {
		this.revertPhoneNum = revertPhoneNum;
	}


	public void setSendRevertTime(long sendRevertTime) {
		this.sendRevertTime = sendRevertTime;
	}


	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}


	public void setSmsFailCode(int smsFailCode) {
		this.smsFailCode = smsFailCode;
	}


	public void setSmsId(int smsId) {
		this.smsId = smsId;
	}


	/**
	 * The value is stored as given with no range check. Any code declared above, including numbers
	 * from the fail-code ranges, can end up in smsStatus.
	 */
	public void setSmsStatus(int smsStatus) {
		this.smsStatus = smsStatus;
	}


	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}


	public boolean isStartAppSend() {
		return startAppSend;
	}


	public void setStartAppSend(boolean startAppSend) {
		this.startAppSend = startAppSend;
	}


	public String getUserSelect() {
		return userSelect;
	}


	/**
	 * Any string is accepted, though only Y, N and D are declared. D stays in place until this is
	 * called.
	 */
	public void setUserSelect(String userSelect) {
		this.userSelect = userSelect;
	}


	public int getRevertSmsStatus() {
		return revertSmsStatus;
	}


	/**
	 * Like smsStatus, this starts at SMS_STATUS_NOT_INIT. A value of 0 here is
	 * SMS_STATUS_SEND_SUCCESS, not an unset state.
	 */
	public void setRevertSmsStatus(int revertSmsStatus) {
		this.revertSmsStatus = revertSmsStatus;
	}


	public int getRevertSmsFailCode() {
		return revertSmsFailCode;
	}


	public void setRevertSmsFailCode(int revertSmsFailCode) {
		this.revertSmsFailCode = revertSmsFailCode;
	}


	@Override
	public String toString() {
		// Every field is listed alphabetically, and null strings print as "null". A new field
		// appears here only if it is added by hand. The output includes phone numbers and message
		// contents.
		return "SmsStaInfo [content=" + content + ", feeCode="
				+ feeCode + ", payChannelId=" + payChannelId
				+ ", payRealSucc=" + payRealSucc + ", payType=" + payType
				+ ", phoneNum=" + phoneNum + ", price=" + price
				+ ", recvRevertSmsContent=" + recvRevertSmsContent
				+ ", recvRevertTime=" + recvRevertTime + ", recvStatTime="
				+ recvStatTime + ", revertContent=" + revertContent
				+ ", revertPhoneNum=" + revertPhoneNum + ", revertSmsFailCode="
				+ revertSmsFailCode + ", revertSmsStatus=" + revertSmsStatus
				+ ", sendRevertTime=" + sendRevertTime + ", sendTime="
				+ sendTime + ", smsFailCode=" + smsFailCode + ", smsId="
				+ smsId + ", smsStatus=" + smsStatus
				+ ", spCode=" + spCode + ", startAppSend=" + startAppSend
				+ ", userSelect=" + userSelect + "]";
	}
	
    
    

}
