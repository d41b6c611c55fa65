/*
 * STAND-IN for the pay server's auth query and ad service (and the ad images and APKs it hands out),
 * which can't be had here. Part of PayServerStub: the auth query answers the user's auth info built
 * from the terminal info of the request; the ad request answers one ad built from the request, whose
 * image (a small plain PNG written here) and APK are served from this server's localhost URLs.
 */
package com.mellario.stub;

import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AuthAdvRoutes {
    /** Path of the auth query below /android/. */
    static final String AUTH_PATH = ErrorMessages.authQueryPath;
    /** Path of the ad request below /android/. */
    static final String ADV_PATH = ErrorMessages.apiPath;
    static final String LOCAL = "http://127.0.0.1:" + PayServerStub.PORT + "/android/";

    static void install(PayServerStub stub) {
        stub.route(AUTH_PATH, (request, uri) -> authAnswer(request));
        stub.route(ADV_PATH, (request, uri) -> advAnswer(request));
        stub.rawRoute("adv/banner.png", exchange -> png(600, 100));
        stub.rawRoute("adv/app.apk", AuthAdvRoutes::apk);
    }

    /**
     * The request is a TerminalInfo: the answer's user is the one of its userUUID; a terminal without
     * one gets the phone number the stand-in derives from its dexMD5 (1 and ten digits).
     */
    static String authAnswer(String request) {
        JsonObject terminal = JsonParser.parseString(request).getAsJsonObject();
        JsonObject uuid = terminal.has("userUUID") && terminal.get("userUUID").isJsonObject()
                ? terminal.getAsJsonObject("userUUID") : new JsonObject();
        if (!uuid.has("phoneNum")) {
            long digits = Math.abs((long) String.valueOf(string(terminal, "dexMD5")).hashCode()) % 10000000000L;
            uuid.addProperty("phoneNum", String.format("1%010d", digits));
        }
        JsonObject user = new JsonObject();
        user.add("userUUID", uuid);
        JsonObject auth = new JsonObject();
        auth.addProperty("success", true);
        auth.add("userAuthInfo", user);
        JsonObject response = new JsonObject();
        response.addProperty("msgCode", 200);
        response.addProperty("responseData", auth.toString());
        return response.toString();
    }

    /** The request is an AdvRequest: one SkyAdv of the requesting app, its banner and APK on this server. */
    static String advAnswer(String request) {
        JsonObject req = JsonParser.parseString(request).getAsJsonObject();
        String app = string(req, "appPackageName");
        JsonObject info = new JsonObject();
        info.addProperty("horiImg", LOCAL + "adv/banner.png?app=" + app + "&o=h");
        info.addProperty("vertImg", LOCAL + "adv/banner.png?app=" + app + "&o=v");
        info.addProperty("detailUrl", LOCAL + "adv/app.apk?app=" + app);
        JsonObject supplier = new JsonObject();
        supplier.add("advInfo", info);
        JsonArray spCodes = new JsonArray();
        if (req.has("channelId") && !req.get("channelId").isJsonNull()) {
            spCodes.add(req.get("channelId"));
        }
        supplier.add("spCodes", spCodes);
        JsonObject response = new JsonObject();
        response.addProperty("msgCode", 200);
        response.addProperty("nextReqInterval", 1);
        response.add("skyAdv", supplier);
        return response.toString();
    }

    /** The APK, with HTTP range support: "RANGE: bytes=N-" gets 206 and the rest from N. */
    static byte[] apk(HttpExchange exchange) throws IOException {
        byte[] apk = apkBytes(exchange.getRequestURI().getQuery());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from > 0 && from < apk.length) {
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                exchange.setAttribute("status", 206);
                return Arrays.copyOfRange(apk, from, apk.length);
            }
        }
        return apk;
    }

    /** A small zip standing for the APK: a manifest entry naming the app and some stored filler. */
    static byte[] apkBytes(String query) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + query + "\"/>").getBytes("UTF-8"));
            byte[] filler = new byte[8192];
            for (int i = 0; i < filler.length; i++) {
                filler[i] = (byte) i;
            }
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(filler.length);
            CRC32 crc = new CRC32();
            crc.update(filler);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(filler);
        }
        return bos.toByteArray();
    }

    /** A plain grey PNG of the given size. */
    static byte[] png(int width, int height) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0x808080);
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
