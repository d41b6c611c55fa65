package com.mellario.pay.opplugin.v2029.env;

import android.content.Context;

/**
 * The application context of the pay, kept once for the process.
 */
public final class PayEnvironment {
    private static final PayEnvironment INSTANCE = new PayEnvironment();
    private Context context;

    public static PayEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
