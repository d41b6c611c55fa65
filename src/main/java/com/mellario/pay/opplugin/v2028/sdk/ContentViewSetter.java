package com.mellario.pay.opplugin.v2028.sdk;

/**
 * Swaps the activity content for the certificate view. It is posted to the UI thread.
 */
final class ContentViewSetter implements Runnable {
    final PluginUiHandler handler;

    ContentViewSetter(PluginUiHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.server.activity.setContentView(this.handler.server.certificateView);
    }
}
