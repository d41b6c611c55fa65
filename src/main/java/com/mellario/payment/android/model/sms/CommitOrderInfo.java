/*
 * Body of an order commit request: TerminalInfo's fields plus the cp order map, SMS sync data and
 * channel fields. PriceFetchTask builds one by converting a TerminalInfo through JSON and then
 * sets only cpOrderInfoMap, so the other fields keep their defaults in that request. Every member
 * is a setter; the fields are read back only through reflection, such as the JSON serializer.
 */
package com.mellario.payment.android.model.sms;

import com.mellario.payment.android.model.common.TerminalInfo;
import java.util.List;
import java.util.Map;

/**
 * The order commit request: the terminal info plus the cp's order and what goes with it.
 */
public class CommitOrderInfo extends TerminalInfo {
    /**
     * Raw Map, so keys and values of any type are accepted without a check.
     */
    private Map cpOrderInfoMap;
    /**
     * One record here and a list below; SmsStore keeps both a "sms syn" and a "pay sms syn"
     * SmsSynDataInfo.
     */
    private SmsSynDataInfo smsSynDataInfo;
    private List<SmsSynDataInfo> paySmsSynDataInfos;
    private String marketChannel;
    private String appStoreChannel;
    private String zmChannelId;
    private String havePayPointFile;
    private String netPayLoginInfo;
    private String pluginExt1;
    private String prefetchPriceInfo;
    /**
     * A long that stays 0 when unset, as in the price fetch request.
     */
    private long lastPrefetchPriceDate;
    /**
     * sumday and summonth are ints and stay 0 unless set.
     */
    private int sumday;
    private int summonth;

    public void setCpOrderInfoMap(Map cpOrderInfoMap) {
        this.cpOrderInfoMap = cpOrderInfoMap;
    }

    public void setSmsSynDataInfo(SmsSynDataInfo smsSynDataInfo) {
        this.smsSynDataInfo = smsSynDataInfo;
    }

    public void setPaySmsSynDataInfos(List<SmsSynDataInfo> paySmsSynDataInfos) {
        this.paySmsSynDataInfos = paySmsSynDataInfos;
    }

    public void setMarketChannel(String marketChannel) {
        this.marketChannel = marketChannel;
    }

    public void setAppStoreChannel(String appStoreChannel) {
        this.appStoreChannel = appStoreChannel;
    }

    public void setZmChannelId(String zmChannelId) {
        this.zmChannelId = zmChannelId;
    }

    public void setHavePayPointFile(String havePayPointFile) {
        this.havePayPointFile = havePayPointFile;
    }

    public void setNetPayLoginInfo(String netPayLoginInfo) {
        this.netPayLoginInfo = netPayLoginInfo;
    }

    public void setPluginExt1(String pluginExt1) {
        this.pluginExt1 = pluginExt1;
    }

    public void setPrefetchPriceInfo(String prefetchPriceInfo) {
        this.prefetchPriceInfo = prefetchPriceInfo;
    }

    public void setLastPrefetchPriceDate(long lastPrefetchPriceDate) {
        this.lastPrefetchPriceDate = lastPrefetchPriceDate;
    }

    public void setSumday(int sumday) {
        this.sumday = sumday;
    }

    public void setSummonth(int summonth) {
        this.summonth = summonth;
    }
}
