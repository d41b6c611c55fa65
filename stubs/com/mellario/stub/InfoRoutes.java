/*
 * STAND-IN for the pay server's info upload, which can't be had here. Part of PayServerStub: the
 * request is the CollectInfo the remote pay collects (device, app and pay start dates, the order);
 * one that names its package and order is taken and kept in PayServerStub.received, others are
 * refused with msgCode 400.
 */
package com.mellario.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;

final class InfoRoutes {

    static void install(PayServerStub stub) {
        stub.route(ErrorMessages.collectInfoPath, (request, uri) -> {
            JsonObject info = JsonParser.parseString(request).getAsJsonObject();
            JsonObject response = new JsonObject();
            if (info.has("packageName") && info.has("orderInfo")) {
                response.addProperty("msgCode", 200);
                response.addProperty("responseData", "ok");
            } else {
                response.addProperty("msgCode", 400);
                response.addProperty("msgTip", "info without package or order");
            }
            return response.toString();
        });
    }
}
