package com.mellario.pay.opplugin.v2028.common.callback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last prefetched price table (the pay server's price query answer: a JSON object of
 * price -> price info) and the time it was fetched. The order commit sends the info of its price
 * and that time with the order.
 */
public final class PrefetchPriceManager {
    private static Map<String, String> priceTable = new HashMap<String, String>();
    private static long priceDate = 0;

    /**
     * Keeps the table of the answer and the time now; gives the answer back as the prefetch result.
     */
    public static synchronized String parsePriceTable(String data) {
        Map<String, String> table = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
            table.put(entry.getKey(), entry.getValue().getAsString());
        }
        priceTable = table;
        priceDate = System.currentTimeMillis();
        return data;
    }

    /**
     * The prefetched info of a price, null when the last table has none.
     */
    public static synchronized String findPriceInfo(String price) {
        return priceTable.get(price);
    }

    /**
     * When the last table was fetched (milliseconds), 0 before any.
     */
    public static synchronized long getPriceDate() {
        return priceDate;
    }
}
