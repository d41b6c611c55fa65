/*
 * Watches a SharedPreferences file and calls SmsSender.onStatusChanged only when the changed key
 * is "status"; changes to other keys are ignored.
 */
package com.mellario.pay.opplugin.v2028.smssend;

import android.content.SharedPreferences;

final class StatusPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SmsSender owner;

    StatusPrefsListener(SmsSender sender) {
        owner = sender;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (str.equals("status")) {
            SmsSender.onStatusChanged(owner);
        }
    }
}
