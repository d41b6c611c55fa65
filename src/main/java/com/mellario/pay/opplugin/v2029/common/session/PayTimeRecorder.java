/*
 * Keeps the start, first confirm, cancel and close times of a pay as text in static fields, so the
 * process holds one set at a time. reset() clears all four before a new pay, and only the first
 * confirm time is read back here.
 */
package com.mellario.pay.opplugin.v2029.common.session;

/**
 * The times (ms since the epoch, as text) of one pay: start, first confirm, cancel and close.
 */
public final class PayTimeRecorder {
    private static String payStartTime;
    private static String firstConfirmTime;
    private static String cancelTime;
    private static String closeTime;

    public static void reset() {
        payStartTime = null;
        firstConfirmTime = null;
        cancelTime = null;
        closeTime = null;
    }

    public static void setPayStartTime(String time) {
        payStartTime = time;
    }

    public static void setFirstConfirmTime(String time) {
        firstConfirmTime = time;
    }

    public static String getFirstConfirmTime() {
        return firstConfirmTime;
    }

    public static void setCancelTime(String time) {
        cancelTime = time;
    }

    public static void setCloseTime(String time) {
        closeTime = time;
    }
}
