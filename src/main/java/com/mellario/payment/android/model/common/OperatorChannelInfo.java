/*
 * Holds one server reply on how a payment is to run through a mobile operator: the chosen pay
 * method code, the per-channel payment details (SMS, GameBase, RDO, RDO-SDK, WoStore, net pay),
 * authentication settings, app lists checked during payment and a result code. It is a plain
 * mutable bean in which every field is read and written only through its getter and setter, with
 * no validation, copying or derived state, so a caller may fill it in any order and readers see
 * exactly what was last set. A fallback channel can be chained through another instance of the
 * same class, and toString prints every field, following that chain.
 */
package com.mellario.payment.android.model.common;

import com.mellario.payment.android.model.auth.QxtInfo;
import com.mellario.payment.android.model.auth.UserAuthInfo;
import com.mellario.payment.android.model.gamebase.GameBaseChannelInfo;
import com.mellario.payment.android.model.netpay.NetPaySpecialInfo;
import com.mellario.payment.android.model.rdo.RdoPayInfo;
import com.mellario.payment.android.model.rdosdk.RdoSdkPayInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.ProviderConfigInfo;
import com.mellario.payment.android.model.sms.RetApkInfo;
import com.mellario.payment.android.model.wo.WoStorePayInfo;

import java.util.List;

/**
 * 运营商支付通道信息
 */
public class OperatorChannelInfo {


    /**
     * This value stands apart from the 0, -22 and -24 codes listed for the result field, and no
     * method in this class sets result to it or compares result against it.
     */
    public static final int RESULT_VALUE_SIMULATE_PAY = 418;

    /**
     * 支付方式
     */
    public static final int PAY_METHOD_SMS = 100;
    /**
     * These codes, like PAY_METHOD_SMS above, are not compared against anything in this class;
     * setPayMethod stores any int, so a value outside this set is kept as is.
     */
    public static final int PAY_METHOD_GAMEBASE = 101;
    public static final int PAY_METHOD_MMPAY = 102;
    public static final int PAY_METHOD_RODO = 1008;
    public static final int PAY_METHOD_CPSDK = 1090;

	/**
	 * The codes are not contiguous, with the first three at 100 to 102 and the rest scattered
	 * between 1008 and 1090, so a range check cannot stand in for an equality test against each
	 * constant.
	 */
	public static final int PAY_METHOD_MMSDK = 1039;
	public static final int PAY_METHOD_WOSTORE = 1035;
    
	/**
	 * The three NETPAY codes are consecutive, 1041 to 1043, the only run of adjacent values among
	 * the 1000-range codes.
	 */
	public static final int PAY_METHOD_NETPAY_CLIENT = 1041;
	public static final int PAY_METHOD_NETPAY_SERVER = 1042;
	public static final int PAY_METHOD_NETPAY_SP = 1043;

	/**
     * 支付标识符
     */
    private String payId;

    /**
     * 系统标识符
     */
    private String systemId;

    /**
     * 系统时间
     */
    private long serverTime;

    /**
     * 系统配置的支付方式
     */
    private int payMethod;

    /**
     * 取得短信配置信息
     * 如果计费方式与短信无关（如支付宝、woStore等），则该项可填空
     */
    private ProviderConfigInfo providerConfigInfo;
    
    /**
     * 短信信息
     */
    private List<PaySmsInfo> paySmsInfos;
    

    /**
     * GameBase支付信息
     */
    private GameBaseChannelInfo gameBaseChannelInfo;
    
    /**
     * RDO支付信息（RDO-NO）
     */
    private List<RdoPayInfo> rdoPayInfos;
    /**
     * 沃商店支付信息
     */
    private List<WoStorePayInfo> woStorePayInfos;
    
    /**
     * 易中支付在线支付类型
     */
    private NetPaySpecialInfo netPaySpecialInfo;

    /**
     * RDO支付信息(RDO-SDK)
     */
    private RdoSdkPayInfo rdoSdkPayInfo;
    
    /**
     * 短信通道预检时间间隔(秒)
     * 0时不开启预检点验证
     */
    private int prefetchBootSMSInterval;
    
    /**
     * 支付时不允许运行的程序包名
     */
    private List<String> threatAppPackageNames;
    /**
     * 支付时不允许运行的程序包名(新)
     */
    private List<ThreatAppInfo> threatAppInfos;
    
    /**
     * 是否支持发短信后精确匹配/模糊匹配
     */
    private boolean scannFlag = true;
    
    /**
     * 是否自动确认
     * 在RDO-SDK成功下发时在短信成功指示时，自动确认实现指示成功
     */
    private boolean autoConfirm;
    
    /**
     * 最新release apk的名字和md5值
     */
    private List<RetApkInfo> retApkInfos;
	
	/**
     * 0:成功
     * -22:不支持的通道
     * -24:不支持的游戏
     */
    private int result;
    
	/**
     * 是否开通MMPay
     */
    private boolean mmPayOpen;
    
    /**
     * 用户权限信息
     */
    private UserAuthInfo userAuthInfo;
    
    /**
     * 钱讯通信息
     * 空时，为不需要钱讯通校验
     */
    private QxtInfo qxtInfo;
    
	/**
	 * 是否强制认证
	 * true:关闭认证和钱讯通弹出框
	 * false:返回认证和钱讯通弹出框配置信息
	 */
	private boolean forceAuth;
	
	/*
	 * SUM文件正确的路径
	 */
	private String sumSaveFullPath;
	

	/**
	 * 尝试传送的备选支付通道
	 */
	private OperatorChannelInfo reserveOperatorChannelInfo;
	
	/**
	 * 是否显示支付通道信息
	 */
	private boolean dispChanInfo;
	
	/**
	 * 省份标识
	 */
	private String provinceId;
	/**
	 * 运营商标识
	 */
	private String providerId;

    public GameBaseChannelInfo getGameBaseChannelInfo() {
        return gameBaseChannelInfo;
    }

    public NetPaySpecialInfo getNetPaySpecialInfo() {
		return netPaySpecialInfo;
	}

	public String getPayId() {
        return payId;
    }
    
    public int getPayMethod() {
        return payMethod;
    }
    
    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object; like every list field here, it stays null until its setter is called.
     */
    public List<PaySmsInfo> getPaySmsInfos() {
    	return paySmsInfos;
    }

    /**
     * An object whose interval was never set reads 0, which by the field's rule leaves the
     * prefetch check off; a positive value is taken as seconds.
     */
    public int getPrefetchBootSMSInterval() {
        return prefetchBootSMSInterval;
    }

    public ProviderConfigInfo getProviderConfigInfo() {
		return providerConfigInfo;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public QxtInfo getQxtInfo() {
		return qxtInfo;
	}

	public List<RdoPayInfo> getRdoPayInfos() {
        return rdoPayInfos;
    }
    
    public RdoSdkPayInfo getRdoSdkPayInfo() {
        return rdoSdkPayInfo;
    }
	
	/**
	 * The returned object is a full OperatorChannelInfo that may hold a further reserve of its
	 * own, so a walk over the fallback chain ends at the first null.
	 */
	public OperatorChannelInfo getReserveOperatorChannelInfo() {
		return reserveOperatorChannelInfo;
	}

	/**
	 * Starts at 0, which the field's rule treats as success, so an object whose result was never
	 * set reads as successful.
	 */
	public int getResult() {
		return result;
	}

	public List<RetApkInfo> getRetApkInfos() {
		return retApkInfos;
	}

	public long getServerTime() {
		return serverTime;
	}

	public String getSumSaveFullPath() {
		return sumSaveFullPath;
	}

	public String getSystemId() {
		return systemId;
	}

	/**
	 * This list and getThreatAppPackageNames are kept side by side; neither is derived from the
	 * other, so filling one leaves the other null.
	 */
	public List<ThreatAppInfo> getThreatAppInfos() {
		return threatAppInfos;
	}

	public List<String> getThreatAppPackageNames() {
        return threatAppPackageNames;
    }
	
	public UserAuthInfo getUserAuthInfo() {
		return userAuthInfo;
	}
	
	public List<WoStorePayInfo> getWoStorePayInfos() {
		return woStorePayInfos;
	}
	
	public boolean isAutoConfirm() {
        return autoConfirm;
    }
	
	public boolean isDispChanInfo() {
		return dispChanInfo;
	}
	
    public boolean isForceAuth() {
		return forceAuth;
	}
    
    public boolean isMmPayOpen() {
		return mmPayOpen;
	}

    /**
     * All the other boolean fields start false, but scannFlag starts true, so matching stays on
     * unless setScannFlag(false) is called.
     */
    public boolean isScannFlag() {
        return scannFlag;
    }

    public void setAutoConfirm(boolean autoConfirm) {
        this.autoConfirm = autoConfirm;
    }
    
    public void setDispChanInfo(boolean dispChanInfo) {
		this.dispChanInfo = dispChanInfo;
	}
    
    public void setForceAuth(boolean forceAuth) {
		this.forceAuth = forceAuth;
	}

    public void setGameBaseChannelInfo(GameBaseChannelInfo gameBaseChannelInfo) {
        this.gameBaseChannelInfo = gameBaseChannelInfo;
    }

    public void setMmPayOpen(boolean mmPayOpen) {
		this.mmPayOpen = mmPayOpen;
	}
    public void setNetPaySpecialInfo(NetPaySpecialInfo netPaySpecialInfo) {
		this.netPaySpecialInfo = netPaySpecialInfo;
	}
    
    public void setPayId(String payId) {
        this.payId = payId;
    }

    /**
     * Stores the code without checking it against the PAY_METHOD constants.
     */
    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setPaySmsInfos(List<PaySmsInfo> paySmsInfos) {
    	this.paySmsInfos = paySmsInfos;
    }
    
    public void setPrefetchBootSMSInterval(int prefetchBootSMSInterval) {
        this.prefetchBootSMSInterval = prefetchBootSMSInterval;
    }
    
    public void setProviderConfigInfo(ProviderConfigInfo providerConfigInfo) {
		this.providerConfigInfo = providerConfigInfo;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setQxtInfo(QxtInfo qxtInfo) {
		this.qxtInfo = qxtInfo;
	}

	public void setRdoPayInfos(List<RdoPayInfo> rdoPayInfos) {
        this.rdoPayInfos = rdoPayInfos;
    }
    
    public void setRdoSdkPayInfo(RdoSdkPayInfo rdoSdkPayInfo) {
        this.rdoSdkPayInfo = rdoSdkPayInfo;
    }

	/**
	 * Stores the reference, not a copy, so later changes made to the passed object show up through
	 * getReserveOperatorChannelInfo.
	 */
	public void setReserveOperatorChannelInfo(OperatorChannelInfo reserveOperatorChannelInfo) {
		this.reserveOperatorChannelInfo = reserveOperatorChannelInfo;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRetApkInfos(List<RetApkInfo> retApkInfos) {
		this.retApkInfos = retApkInfos;
	}

	public void setScannFlag(boolean scannFlag) {
        this.scannFlag = scannFlag;
    }

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setSumSaveFullPath(String sumSaveFullPath) {
		this.sumSaveFullPath = sumSaveFullPath;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void setThreatAppInfos(List<ThreatAppInfo> threatAppInfos) {
		this.threatAppInfos = threatAppInfos;
	}
    
    public void setThreatAppPackageNames(List<String> threatAppPackageNames) {
        this.threatAppPackageNames = threatAppPackageNames;
    }

    public void setUserAuthInfo(UserAuthInfo userAuthInfo) {
		this.userAuthInfo = userAuthInfo;
	}

	public void setWoStorePayInfos(List<WoStorePayInfo> woStorePayInfos) {
		this.woStorePayInfos = woStorePayInfos;
	}

	/**
	 * Lists all 27 fields in declaration order, except that result comes before retApkInfos.
	 */
	@Override
    public String toString() {
        // Nested objects and lists print through their own toString and null ones as the text
        // null; the reserve channel prints its own full toString, so a chain of reserves appears
        // as nested OperatorChannelInfo [...] blocks, one per level.
        return "OperatorChannelInfo [payId=" + payId + ", systemId=" + systemId 
        		+ ", serverTime=" + serverTime + ", payMethod=" + payMethod 
        		+ ", providerConfigInfo=" + providerConfigInfo + ", paySmsInfos=" + paySmsInfos 
        		+ ", gameBaseChannelInfo=" + gameBaseChannelInfo + ", rdoPayInfos=" + rdoPayInfos
        		+ ", woStorePayInfos=" + woStorePayInfos + ", netPaySpecialInfo=" + netPaySpecialInfo
                + ", rdoSdkPayInfo=" + rdoSdkPayInfo + ", prefetchBootSMSInterval=" + prefetchBootSMSInterval 
                + ", threatAppPackageNames=" + threatAppPackageNames + ", threatAppInfos=" + threatAppInfos
                + ", scannFlag=" + scannFlag+ ", autoConfirm=" + autoConfirm + ", result=" + result 
                + ", retApkInfos=" + retApkInfos + ", mmPayOpen=" + mmPayOpen 
                + ", userAuthInfo=" + userAuthInfo+ ", qxtInfo=" + qxtInfo 
                + ", forceAuth=" + forceAuth + ", sumSaveFullPath=" + sumSaveFullPath 
                + ", reserveOperatorChannelInfo=" + reserveOperatorChannelInfo 
                + ", dispChanInfo=" + dispChanInfo
                + ", provinceId=" + provinceId + ", providerId=" + providerId
                + "]";
    }
}
