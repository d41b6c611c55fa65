/*
 * Reads facts about the app from its context: manifest meta-data values as strings, the channel
 * lookups built on them, the APK file's size and an MD5 hex of its classes.dex. The meta-data and
 * digest methods turn any failure into null, and getAppStoreChannel turns one into 0.
 */
package com.mellario.pay.opplugin.v2028.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts about the host app: its manifest meta-data (channels), its APK's size and the MD5 of its classes.dex.
 */
public final class AppInfoUtil {
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // A missing meta-data bundle or name gives null; otherwise String.valueOf gives any
            // value type as text, so an int 5 becomes "5".
            Object value = data == null ? null : data.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** The channel of that meta-data name; the empty name means the app's "channelId". */
    public static String getChannelValue(Context context, String name) {
        return getMetaData(context, name.length() == 0 ? "channelId" : name);
    }

    /** The app store channel number, 0 when there is none. */
    public static int getAppStoreChannel(Context context) {
        try {
            // A missing name passes null to parseInt, which throws NumberFormatException like
            // non-numeric text does; both end as 0.
            return Integer.parseInt(getMetaData(context, "appStoreChannel"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getApkSize(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        // File.length gives 0 for a file that does not exist.
        return path == null ? 0L : new File(path).length();
    }

    public static String getDexMd5(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (ZipFile apk = new ZipFile(path)) {
            ZipEntry dex = apk.getEntry("classes.dex");
            // An APK without a classes.dex entry gives null, not the digest of empty input.
            if (dex == null) {
                return null;
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = apk.getInputStream(dex)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, and the loop stops on that.
                while ((n = in.read(buf)) > 0) {
                    md5.update(buf, 0, n);
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32
                // characters; a byte of -1 formats as "ff" because %02x uses a byte's unsigned
                // value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
