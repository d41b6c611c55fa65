/*
 * STAND-IN for the pay server's price query, which can't be had here. Part of PayServerStub: the request
 * is a CommitOrderInfo (device fields and the order's cpOrderInfoMap); the answer is the order's price
 * table: each price of the order (a comma list when it names several) -> its price info, the SMS port
 * and fee code SmsRoutes charges that price with. An order without a price is refused (msgCode 400).
 */
package com.mellario.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;

final class PriceRoutes {

    static void install(PayServerStub stub) {
        stub.route(ErrorMessages.priceQueryPath, (request, uri) -> priceAnswer(request));
    }

    static String priceAnswer(String request) {
        JsonObject query = JsonParser.parseString(request).getAsJsonObject();
        JsonObject order = query.has("cpOrderInfoMap") ? query.getAsJsonObject("cpOrderInfoMap") : new JsonObject();
        if (!order.has("price")) {
            JsonObject refused = new JsonObject();
            refused.addProperty("msgCode", 400);
            refused.addProperty("msgTip", "price query without price");
            return refused.toString();
        }
        String appId = order.has("appId") ? order.get("appId").getAsString() : "0";
        String payPoint = order.has("payPointNum") ? order.get("payPointNum").getAsString() : "0";
        JsonObject table = new JsonObject();
        for (String price : order.get("price").getAsString().split(",")) {
            table.addProperty(price, "10658" + appId + "#F" + payPoint + "P" + Integer.parseInt(price.trim()));
        }
        return SmsRoutes.answer(table.toString());
    }
}
