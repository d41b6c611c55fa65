package com.mellario.payment.android.model.sms;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS channels kept on the phone: the prices and appIds a channel of an earlier order took.
 */
public class ChannelTable {
    private List<Integer> prices = new ArrayList<Integer>();
    private List<String> appIds = new ArrayList<String>();

    public List<Integer> getPrices() {
        return prices;
    }

    public List<String> getAppIds() {
        return appIds;
    }
}
