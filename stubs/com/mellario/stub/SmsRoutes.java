/*
 * STAND-IN for the pay server's order commit and pay result upload, which can't be had here. Part of
 * PayServerStub: the order commit answers an SMS channel (OperatorChannelInfo, pay method 100) built
 * from the order in the request (its price, pay point and app); the pay result upload takes the
 * result and answers 200. Every request stays in PayServerStub.received.
 */
package com.mellario.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.payment.android.model.common.OperatorChannelInfo;

final class SmsRoutes {

    static void install(PayServerStub stub) {
        stub.route(ErrorMessages.commitOrderPath, (request, uri) -> commitAnswer(request));
        stub.route(ErrorMessages.payResultPath, (request, uri) -> answer("ok"));
    }

    /** The request is a CommitOrderInfo: one pay SMS for the price and pay point of its order. */
    static String commitAnswer(String request) {
        JsonObject commit = JsonParser.parseString(request).getAsJsonObject();
        JsonObject order = commit.has("cpOrderInfoMap") ? commit.getAsJsonObject("cpOrderInfoMap") : new JsonObject();
        if (!order.has("price") || !order.has("payPointNum")) {
            JsonObject refused = new JsonObject();
            refused.addProperty("msgCode", 400);
            refused.addProperty("msgTip", "order without price or pay point");
            return refused.toString();
        }
        int price = Integer.parseInt(order.get("price").getAsString());
        String payPoint = order.get("payPointNum").getAsString();
        String appId = order.has("appId") ? order.get("appId").getAsString() : "0";
        long now = System.currentTimeMillis();

        JsonObject sms = new JsonObject();
        sms.addProperty("smsId", 1);
        sms.addProperty("price", price);
        sms.addProperty("spCode", "10658" + appId);
        sms.addProperty("feeCode", "F" + payPoint + "P" + price);
        sms.addProperty("content", "PAY#" + appId + "#" + payPoint + "#" + price);
        sms.addProperty("payChannelId", "stub-sms");
        sms.addProperty("waitSmsStaTime", 30);
        JsonArray smsInfos = new JsonArray();
        smsInfos.add(sms);
        JsonObject channel = new JsonObject();
        channel.addProperty("payId", appId + "-" + payPoint + "-" + now);
        channel.addProperty("systemId", "stub");
        channel.addProperty("serverTime", now);
        channel.addProperty("payMethod", OperatorChannelInfo.PAY_METHOD_SMS);
        channel.add("paySmsInfos", smsInfos);
        return answer(channel.toString());
    }

    static String answer(String responseData) {
        JsonObject response = new JsonObject();
        response.addProperty("msgCode", 200);
        response.addProperty("responseData", responseData);
        return response.toString();
    }
}
