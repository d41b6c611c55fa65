package com.mellario.pay.opplugin.v2029.config;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's pay points from assets: each entry "payPointNum#description"; payPointEntries ends with null.
 */
public final class SkyPayConfig {
    public static String[] payPointEntries = new String[] {null};

    /** Reads the asset file; false when it is missing, unreadable or holds no entry. */
    public static boolean load(Context context, String fileName, String version) {
        List<String> entries = new ArrayList<String>();
        try (InputStream in = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    String text = parser.nextText().trim();
                    if (text.indexOf('#') > 0) {
                        entries.add(text);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        entries.add(null);
        payPointEntries = entries.toArray(new String[0]);
        return entries.size() > 1;
    }
}
