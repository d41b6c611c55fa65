package com.mellario.pay.opplugin.v2028.adv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the detail page of an RdoAdv ad in the browser.
 */
final class DetailOpener {

    static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
