/*
 * Collects the fields of an ad request: the app's id and package name, channel and merchant ids,
 * plugin package and version, readAppName and a TerminalInfo. The class has setters only, so the
 * values can be read back only through reflection, such as a JSON serializer.
 */
package com.mellario.payment.adv.mis.api.model;

import com.mellario.payment.android.model.common.TerminalInfo;

public class AdvRequest {
    /**
     * appId is an int here, while SmsChannelUtil reads appId as a String from the order params.
     */
    private int appId;
    private String appPackageName;
    private String channelId;
    private String merchantId;
    private String pluginPackageName;
    private int pluginVer;
    private String readAppName;
    private TerminalInfo terminalInfo;
    /**
     * zmChannelId is kept apart from channelId; CommitOrderInfo has a field of the same name.
     */
    private String zmChannelId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPluginPackageName(String pluginPackageName) {
        this.pluginPackageName = pluginPackageName;
    }

    public void setPluginVer(int pluginVer) {
        this.pluginVer = pluginVer;
    }

    public void setReadAppName(String readAppName) {
        this.readAppName = readAppName;
    }

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    public void setZmChannelId(String zmChannelId) {
        this.zmChannelId = zmChannelId;
    }
}
