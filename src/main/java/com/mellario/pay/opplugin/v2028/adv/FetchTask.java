/*
 * Background request for ad data. It builds an AdvRequest from the manifest channel ids, the
 * package name, the app label and the device info, posts it as JSON, then clears the in-progress
 * flag. A response with a positive request interval is stamped with the local receive time, stored
 * in AdvManager and as response.data in the cache, and its images are then cached. Otherwise the
 * old response stays, and a later alarm or connectivity broadcast may request again.
 */
package com.mellario.pay.opplugin.v2028.adv;

import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.common.session.TerminalInfoFactory;
import com.mellario.pay.opplugin.v2028.common.util.AppInfoUtil;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.payment.adv.mis.api.model.AdvRequest;
import com.mellario.payment.adv.mis.api.model.AdvResponse;
import com.mellario.payment.android.model.common.TerminalInfo;

/**
 * <p>
 * 从广告平台获取数据的Task <br/>
 */
final class FetchTask implements Runnable {
    
    private final AdvManager owner;
    
    FetchTask(final AdvManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        String zyfChannelID = AppInfoUtil.getMetaData(this.owner.context,
                "ZYF_ChannelID");
        String zmChannelID = AppInfoUtil.getMetaData(this.owner.context,
                "ZM_ChannelID");
        TerminalInfo deviceInfo = TerminalInfoFactory.create(owner.context,
                "3rd");
        // 对广告服务的请求
        AdvRequest request = new AdvRequest();
        // 业务应用的适配Id
        request.setAppId(0);
        // 业务应用的包名
        request.setAppPackageName(this.owner.context.getPackageName());
        // 渠道ID
        request.setChannelId(zyfChannelID);
        // 商户ID
        request.setMerchantId(null);
        // 计费插件入口包名
        request.setPluginPackageName("com.mellario.pay.opplugin");
        // 计费插件版本号
        request.setPluginVer(2028);
        // 业务应用的名称
        request.setReadAppName(String.valueOf(this.owner.context.getApplicationInfo().loadLabel(this.owner.context.getPackageManager())));
        // 手机信息
        request.setTerminalInfo(deviceInfo);
        // 天媒渠道
        request.setZmChannelId(zmChannelID);
        
        // 请求数据序列化为json
        String requestJson = JsonUtil.toJson(request);
        
        // Runs on the thread that requestAdv started, and blocks until the server answers.
        AdvResponse response = this.owner.requester.requestAdv(requestJson,
                "application/json-zyfencoded", ErrorMessages.baseUrl
                        + ErrorMessages.apiPath, "POST");
        
        // 更新“请求中”状态为“请求完毕”
        AdvManager.requestState = 101;
        // 请求间隔大于0时保存应答
        if (response.getNextReqInterval() > 0) {
            // 获取当前时间
            long now = System.currentTimeMillis();
            // 标记接收时间
            this.owner.response = response;
            // init and requestAdv both compute the next request time from this stamp plus
            // nextReqInterval hours.
            this.owner.response.setResponseTime(now);
            // 序列化数据存储
            this.owner.adStore.saveText(
                    "response.data",
                    JsonUtil.toJson(response));
            // 下载业务数据中的广告图
            this.owner.cacheImages();
        }
    }
}
