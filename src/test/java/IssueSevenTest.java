import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.mellario.pay.opplugin.v2028.common.exception.DownloadException;
import com.mellario.pay.opplugin.v2028.common.util.PluginDownloadUtil;
import com.mellario.pay.opplugin.v2029.rdoSdk.cmread.SimpleWebViewActivity;
import com.mellario.pay.opplugin.v2029.rdoSdk.tool.User;
import com.mellario.pay.opplugin.v2029.rdoSdk.util.CMReadUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.login.HmacSigner;
import pro.login.QueryParams;

/** Issue 7: pay-page, SIM, signing and plug-in download helpers. */
@RunWith(RobolectricTestRunner.class)
public class IssueSevenTest {

    private final List<HashMap> reports = new ArrayList<>();

    private void listen() {
        SimpleWebViewActivity.absCallback = new SimpleWebViewActivity.AbsCallback() {
            @Override
            public void onCallBack(String method, HashMap params) {
                assertEquals("notifyOrderResult", method);
                reports.add(params);
            }
        };
    }

    @Test
    public void getUrlTakesFirstLinkOnHost() {
        String page = "<p><a href=\"/pay?a=1&amp;b=2\">pay</a><a href=\"/other\">x</a></p>";
        assertEquals("http://wap.cmread.com/pay?a=1&b=2", User.getUrl(page));
        assertEquals("http://wap.cmread.com/pay?a=1&b=2", User.newUrl);
    }

    @Test
    public void getUrlOfPageWithoutLinkIsNull() {
        assertNull(User.getUrl("<p>no link here</p>"));
        assertNull(User.newUrl);
    }

    @Test
    public void payAnswersPayWayWithoutReport() {
        listen();
        assertEquals(User.WAY_ONE_SEND_SMS_PAY, User.pay("<a href=\"/p?random=42\">ok</a>"));
        assertEquals(User.WAY_TWO_NETWORK_PAY, User.pay("<a href=\"/p?x=1\">ok</a>"));
        assertTrue(reports.isEmpty());
    }

    @Test
    public void payReportsEachResultCode() {
        listen();
        assertEquals(802, User.pay(User.RESULT_ORDER_REPETITION + User.RESULT_CANNOT_FIND));
        assertEquals(801, User.pay("<b>" + User.RESULT_CANNOT_FIND + "</b> random="));
        assertEquals(804, User.pay(User.RESULT_NOT_CCMC));
        assertEquals(3, reports.size());
        String[] codes = {"802", "801", "804"};
        for (int i = 0; i < 3; i++) {
            assertEquals(codes[i], reports.get(i).get("code"));
            assertEquals("", reports.get(i).get("code_des"));
        }
    }

    private Context simWith(String imsi) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
        return app;
    }

    @Test
    public void smsFlagAndSimChangeFollowImsi() {
        Context context = simWith("460021234567890");
        assertEquals(0, CMReadUtil.getFlagForSMS2(context));
        assertTrue(CMReadUtil.isSIMCardChange(context));
        assertFalse(CMReadUtil.isSIMCardChange(context));
        simWith("460011234567890");
        assertEquals(1, CMReadUtil.getFlagForSMS2(context));
        assertTrue(CMReadUtil.isSIMCardChange(context));
        assertFalse(CMReadUtil.isSIMCardChange(context));
    }

    @Test
    public void signatureIsHmacSha1OfSortedQuery() {
        QueryParams query = new QueryParams();
        query.put("b", "2");
        query.put("a", "1");
        query.put("c", null);
        query.put("a", "0");
        // openssl: printf 'GET+sec+/v1/pay+a=1&a=0&b=2&c=' | openssl dgst -sha1 -hmac 'sec&' -binary | base64
        assertEquals("rjvKHT8tnDXjJpgQFV54sDshCeA=",
                new HmacSigner("key", "sec").encodeXSignature("GET", "/v1/pay", query));
    }

    @Test
    public void signatureWithoutParametersEndsInSeparator() {
        // openssl: printf 'GET+sec+/v1/pay+' | openssl dgst -sha1 -hmac 'sec&' -binary | base64
        assertEquals("tRgN8ih53Z9cPbdQEKkoXpGKdT0=",
                new HmacSigner("key", "sec").encodeXSignature("GET", "/v1/pay", new QueryParams()));
    }

    @Test
    public void downloadPluginWritesReportsAndRenames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getCacheDir().getPath() + "/plugin/";
        byte[] data = new byte[25000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        final List<Integer> progress = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(1, msg.what);
                progress.add(msg.arg1);
            }
        };
        assertTrue(PluginDownloadUtil.downloadPlugin(context, dir, false, "p.apk",
                new ByteArrayInputStream(data), data.length, handler));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(40, 81, 100), progress);
        assertFalse(new File(dir + "p.apk.temp").exists());
        assertArrayEquals(data, Files.readAllBytes(new File(dir + "p.apk").toPath()));
        PluginDownloadUtil.verifyFile(dir + "p.apk", data.length, null);
    }

    @Test
    public void verifyFileRejectsMissingAndShortFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.apk");
        assertCode(5, file.getPath(), 3);
        Files.write(file.toPath(), new byte[2]);
        assertCode(6, file.getPath(), 3);
    }

    private static void assertCode(int code, String path, long size) {
        try {
            PluginDownloadUtil.verifyFile(path, size, null);
            fail();
        } catch (DownloadException e) {
            assertEquals(code, e.getCode());
        }
    }
}
