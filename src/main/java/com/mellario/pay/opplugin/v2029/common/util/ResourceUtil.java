package com.mellario.pay.opplugin.v2029.common.util;

import android.graphics.drawable.Drawable;

import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.sdk.SkyPayPluginServer;

/**
 * The pay dialog's drawables and the order's orientation.
 */
public final class ResourceUtil {
    /** The drawable of that name in the pay activity's package, or null. */
    public static Drawable getDrawable(String name) {
        android.app.Activity activity = SkyPayPluginServer.getMainActivity();
        int id = ErrorMessages.getResId(activity, "R.drawable." + name);
        return id == 0 ? null : activity.getResources().getDrawable(id);
    }

    /** The order's "orientation": 0 landscape, 1 portrait, -1 neither. */
    public static int parseOrientation(String text) {
        if ("landscape".equalsIgnoreCase(text) || "0".equals(text)) {
            return 0;
        }
        if ("portrait".equalsIgnoreCase(text) || "1".equals(text)) {
            return 1;
        }
        return -1;
    }
}
