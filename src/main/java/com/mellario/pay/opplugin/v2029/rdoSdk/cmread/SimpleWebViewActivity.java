package com.mellario.pay.opplugin.v2029.rdoSdk.cmread;

import android.app.Activity;

import java.util.HashMap;

public class SimpleWebViewActivity extends Activity {
    // Set by the pay page's host; User.pay reports the order result through it.
    public static AbsCallback absCallback = null;

    public static abstract class AbsCallback {
        public abstract void onCallBack(String method, HashMap params);
    }
}
