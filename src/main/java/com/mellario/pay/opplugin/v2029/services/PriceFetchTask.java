package com.mellario.pay.opplugin.v2029.services;

import com.mellario.pay.opplugin.v2028.common.callback.PrefetchPriceManager;
import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.common.session.TerminalInfoFactory;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.common.TerminalInfo;
import com.mellario.payment.android.model.sms.CommitOrderInfo;

/**
 * Fetches prices from the server and stores the parsed table and the status in
 * SkyPayPrefetchPrice's static fields.
 */
final class PriceFetchTask implements Runnable {
    final SkyPayPrefetchPrice owner;

    PriceFetchTask(SkyPayPrefetchPrice owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Any exception ends the task silently and leaves the status and the table unchanged.
        try {
            NetworkManager netManager = new NetworkManager(
                    this.owner.activity);
            TerminalInfo devInfoReq = TerminalInfoFactory
                    .create(this.owner.activity, "sms");
            // Device info is turned into an order object, so the request
            // carries device fields plus the cp order map.
            CommitOrderInfo commitOrderInfo = JsonUtil.toObject(
                    devInfoReq, CommitOrderInfo.class);
            commitOrderInfo
                    .setCpOrderInfoMap(owner.params);
            ResponseInfo response = netManager
                    .requestInfo(
                            JsonUtil.toJson(commitOrderInfo),
                            "application/json-zyfencoded",
                            ErrorMessages.getServerUrl() + ErrorMessages.priceQueryPath, "POST", true);

            // Any code other than 200 marks the status as network_failed and keeps the old table.
            if (response.getMsgCode() != 200) {
                SkyPayPrefetchPrice.priceState = "network_failed";
            } else {
                String data = response.getResponseData();
                this.owner.activity.getApplicationContext();
                SkyPayPrefetchPrice.priceResult = PrefetchPriceManager.parsePriceTable(
                        data);
                // The status is set only after priceResult is assigned.
                SkyPayPrefetchPrice.priceState = "get_price_complete";
                SkyPayPrefetchPrice.startTimeoutTimer(this.owner);
            }
        } catch (Exception ignored) {
        }
    }
}
