/*
 * Runs PluginDownloadUtil.downloadPlugin under Robolectric with in-memory streams and checks the
 * written bytes, the progress messages and the .temp cleanup, then checks the codes verifyFile
 * throws for a missing and a short file. Progress arrives through a Handler on the main looper, so
 * the test idles that looper before reading the list.
 */
package com.mellario.pay.opplugin.v2028.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.opplugin.v2028.common.exception.DownloadException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plug-in download: the file written through a temp file with progress, and its check. */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadUtilTest {

    @Test
    public void downloadPluginWritesReportsAndRenames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getCacheDir().getPath() + "/plugin/";
        // Filled with i cast to byte, a pattern repeating every 256, so any byte out of place
        // fails the final array comparison.
        byte[] data = new byte[25000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        final List<Integer> progress = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every progress message must have what 1; arg1 carries the percentage.
                assertEquals(1, msg.what);
                progress.add(msg.arg1);
            }
        };
        assertTrue(PluginDownloadUtil.downloadPlugin(context, dir, false, "p.apk",
                new ByteArrayInputStream(data), data.length, handler));
        // The posted messages wait in the main looper's queue; idling runs them so progress is
        // filled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The three values fit 10240-byte chunks with the percentage truncated: 10240 of 25000 is
        // 40.96, reported as 40, 20480 is 81.92, reported as 81, and the last chunk gives 100.
        assertEquals(List.of(40, 81, 100), progress);
        // The .temp file must be gone once the download returns, so it was renamed to p.apk.
        assertFalse(new File(dir + "p.apk.temp").exists());
        assertArrayEquals(data, Files.readAllBytes(new File(dir + "p.apk").toPath()));
        // With the exact length and a null last argument, verifyFile must return without throwing.
        PluginDownloadUtil.verifyFile(dir + "p.apk", data.length, null);
    }

    @Test
    public void localFileAndUnknownSizeDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] data = new byte[3000];
        // the app's own files folder
        String files = context.getFilesDir().getPath() + "/";
        // Files folder with true and a null handler: the download must succeed with no progress
        // receiver.
        assertTrue(PluginDownloadUtil.downloadPlugin(context, files, true, "l.apk",
                new ByteArrayInputStream(data), data.length, null));
        assertArrayEquals(data, Files.readAllBytes(new File(files + "l.apk").toPath()));
        // size 0 is unknown: no percentage to report, the file is still written
        String dir = context.getCacheDir().getPath() + "/plugin/";
        Handler handler = new Handler(Looper.getMainLooper());
        // Size 0 with a real handler: only the written bytes are checked, not the messages.
        assertTrue(PluginDownloadUtil.downloadPlugin(context, dir, false, "u.apk",
                new ByteArrayInputStream(data), 0, handler));
        assertArrayEquals(data, Files.readAllBytes(new File(dir + "u.apk").toPath()));
    }

    @Test
    public void verifyFileRejectsMissingAndShortFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.apk");
        // Nothing written yet, so the file is missing and the code must be 5.
        assertCode(5, file.getPath(), 3);
        Files.write(file.toPath(), new byte[2]);
        // Two bytes against an expected 3 must give code 6.
        assertCode(6, file.getPath(), 3);
    }

    /**
     * Passes only when verifyFile throws DownloadException with the given code; if it returns,
     * fail() throws an AssertionError, which the catch does not take, so the test fails.
     */
    private static void assertCode(int code, String path, long size) {
        try {
            PluginDownloadUtil.verifyFile(path, size, null);
            fail();
        } catch (DownloadException e) {
            assertEquals(code, e.getCode());
        }
    }
}
