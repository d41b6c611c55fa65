package com.mellario.pay.opplugin.v2029.sdk;

import android.view.View;

/**
 * Runs once the dialog is laid out: a window taller than wide takes the long (narrow) layout.
 */
final class LayoutPostTask implements Runnable {
    final SkyPayPluginServer server;
    final View view;

    LayoutPostTask(SkyPayPluginServer server, View view) {
        this.server = server;
        this.view = view;
    }

    @Override
    public final void run() {
        View root = this.view.getRootView();
        this.server.longLayout = root.getHeight() > root.getWidth();
    }
}
