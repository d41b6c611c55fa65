package com.mellario.payment.android.model.common;

import java.util.List;

/**
 * The collected info uploaded at a remote pay: the terminal info plus the app's start and pay start
 * dates, its package name and the order.
 */
public class CollectInfo extends TerminalInfo {
    private List<Long> appStartDates;
    private List<Long> payStartDates;
    private String orderInfo;

    public void setAppStartDates(List<Long> appStartDates) {
        this.appStartDates = appStartDates;
    }

    public List<Long> getPayStartDates() {
        return payStartDates;
    }

    public void setPayStartDates(List<Long> payStartDates) {
        this.payStartDates = payStartDates;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
