package com.mellario.pay.opplugin.v2028.services;

import com.mellario.pay.opplugin.v2028.common.callback.PrefetchPriceManager;
import com.mellario.pay.opplugin.v2028.common.device.DeviceInfo2;
import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2028.common.resource.ResourceUtil;
import com.mellario.pay.opplugin.v2028.common.util.FormObjectConverter;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.CommitOrderInfo;

/**
 * Fetches prices from the server and stores the parsed table and the status in
 * SkyPayPrefetchPrice's static fields.
 */
final class PricePrefetchTask implements Runnable {
    final SkyPayPrefetchPrice owner;

    PricePrefetchTask(SkyPayPrefetchPrice owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Any exception ends the task silently and leaves the status and the table unchanged.
        try {
            NetworkManager netManager = new NetworkManager(
                    this.owner.context);
            DeviceInfo2 devInfoReq = DeviceInfo2
                    .create(this.owner.context, "sms");
            // Device info is turned into query form and then into an order object, so the request
            // carries device fields plus the cp order map.
            CommitOrderInfo commitOrderInfo = FormObjectConverter.toObject(
                    FormObjectConverter.parseQuery(devInfoReq), CommitOrderInfo.class);
            commitOrderInfo
                    .setCpOrderInfoMap(owner.cpOrderInfoMap);
            String json = FormObjectConverter.toJson(commitOrderInfo);
            ResponseInfo response = netManager
                    .requestInfo(
                            json,
                            "application/json-zyfencoded",
                            ResourceUtil.getServerUrl() + ResourceUtil.priceQueryPath, "POST", true);

            // Any code other than 200 marks the status as network_failed and keeps the old table.
            if (response.getMsgCode() != 200) {
                SkyPayPrefetchPrice.prefetchStatus = "network_failed";
            } else {
                String data = response.getResponseData();
                this.owner.context.getApplicationContext();
                SkyPayPrefetchPrice.priceTable = PrefetchPriceManager.parsePriceTable(
                        this.owner.priceConfig, data);
                // The status is set only after priceTable is assigned.
                SkyPayPrefetchPrice.prefetchStatus = "get_price_complete";
                SkyPayPrefetchPrice.access$1200(this.owner);
            }
        } catch (Exception ignored) {
        }
    }
}
