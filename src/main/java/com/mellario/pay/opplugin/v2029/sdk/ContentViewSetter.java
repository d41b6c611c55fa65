package com.mellario.pay.opplugin.v2029.sdk;

/**
 * Swaps the activity content for the certificate view. It is posted to the UI thread.
 */
final class ContentViewSetter implements Runnable {
    final CallbackHandler handler;

    ContentViewSetter(CallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.server.currentActivity.setContentView(this.handler.server.rootView);
    }
}
