/*
 * Drives User.getUrl and User.pay with small HTML strings and records each report sent through
 * SimpleWebViewActivity.absCallback. getUrl must return the first link resolved against
 * wap.cmread.com with &amp; unescaped and store it in the static newUrl. pay must return a pay way
 * when it finds a link, and a result code plus one report when a result text appears.
 */
package com.mellario.pay.opplugin.v2029.rdoSdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellario.pay.opplugin.v2029.rdoSdk.cmread.SimpleWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay web page's helper: its pay link and the result it reports. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private final List<HashMap> reports = new ArrayList<>();

    private void listen() {
        // Replaces the static callback, so each test that calls listen collects its own reports;
        // any method other than notifyOrderResult fails the test.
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
        // getUrl also clears newUrl when the page has no link.
        assertNull(User.newUrl);
    }

    @Test
    public void payAnswersPayWayWithoutReport() {
        listen();
        // A link with random= selects the SMS way and one without it the network way; neither
        // sends a report.
        assertEquals(User.WAY_ONE_SEND_SMS_PAY, User.pay("<a href=\"/p?random=42\">ok</a>"));
        assertEquals(User.WAY_TWO_NETWORK_PAY, User.pay("<a href=\"/p?x=1\">ok</a>"));
        assertTrue(reports.isEmpty());
    }

    @Test
    public void payReportsEachResultCode() {
        listen();
        // With both texts present 802 comes back, so RESULT_ORDER_REPETITION is checked before
        // RESULT_CANNOT_FIND, which alone gives 801.
        assertEquals(802, User.pay(User.RESULT_ORDER_REPETITION + User.RESULT_CANNOT_FIND));
        // A result text wins over the random= marker: 801 is returned, not a pay way.
        assertEquals(801, User.pay("<b>" + User.RESULT_CANNOT_FIND + "</b> random="));
        assertEquals(804, User.pay(User.RESULT_NOT_CCMC));
        assertEquals(3, reports.size());
        String[] codes = {"802", "801", "804"};
        for (int i = 0; i < 3; i++) {
            assertEquals(codes[i], reports.get(i).get("code"));
            // Each report carries the code as a String and an empty code_des.
            assertEquals("", reports.get(i).get("code_des"));
        }
    }
}
