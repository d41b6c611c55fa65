package com.mellario.pay.opplugin.v2028.common.json;

import com.google.gson.Gson;

/**
 * JSON reading and writing of the plug-in's models, handed on to Gson.
 */
public final class JsonListParser {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
