package com.mellario.pay.opplugin.v2029.sms.data;

import android.content.Context;

import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.sms.ChannelTable;
import com.mellario.payment.android.model.sms.PaySmsInfo;

import java.util.Map;

/**
 * The table of SMS channels kept on the phone, for orders that can't reach the pay server.
 */
public final class SmsChannelUtil {
    private static final String PREFS = "sky_pay_channel_table";
    private static final String TABLE = "table";

    public static ChannelTable getChannelTable(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TABLE, null);
        return json == null ? null : JsonUtil.fromJson(json, ChannelTable.class);
    }

    /** Whether a kept channel takes this price for this app. */
    public static boolean isChannelValid(Context context, ChannelTable table, int price, String appId) {
        return table.getPrices().contains(price) && appId != null && table.getAppIds().contains(appId);
    }

    /** Adds the session's server channel (its prices and the order's appId) to the kept table. */
    public static void prepareChannel(Context context) {
        OperatorChannelInfo info = SessionCache.getChannelInfo();
        Map<String, String> params = SessionCache.getOrderParams();
        if (info == null || info.getPaySmsInfos() == null || params == null) {
            return;
        }
        ChannelTable table = getChannelTable(context);
        if (table == null) {
            table = new ChannelTable();
        }
        for (PaySmsInfo sms : info.getPaySmsInfos()) {
            if (!table.getPrices().contains(sms.getPrice())) {
                table.getPrices().add(sms.getPrice());
            }
        }
        String appId = params.get("appId");
        if (appId != null && !table.getAppIds().contains(appId)) {
            table.getAppIds().add(appId);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TABLE, JsonUtil.toJson(table)).commit();
    }
}
