/*
 * Reads the text of a pay page. getUrl takes the first link and makes it absolute against
 * CODE_HOST. pay turns the page into a result code: payError first checks it for three message
 * strings, and a match yields 802, 801 or 804, which is reported through
 * SimpleWebViewActivity.absCallback as notifyOrderResult. With no match, pay picks the SMS way
 * when the text contains "random=" and the network way otherwise. The static view and newUrl
 * fields are shared by every caller of the class.
 */
package com.mellario.pay.opplugin.v2029.rdoSdk.tool;

import android.webkit.WebView;

import com.mellario.pay.opplugin.v2029.rdoSdk.cmread.SimpleWebViewActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class User {

    public static final String RESULT_CANNOT_FIND = "找不到网页";
    public static final String RESULT_NOT_CCMC = "无效的请求";
    public static final String RESULT_ORDER_REPETITION = "该订单已经完成支付";
    /**
     * The two codes pay returns when payError finds no error message.
     */
    public static final int WAY_ONE_SEND_SMS_PAY = 1102;
    public static final int WAY_TWO_NETWORK_PAY = 1103;

    public static final int WAY_OUT = 1101;
    private static final int FINE = 0;
    private static final String CODE_HOST = "http://wap.cmread.com";
    private static final String CODE_RANDOM = "random=";
    private static final String CODE_AMP = "amp;";

    /**
     * Holds the last getUrl result, which is null when that page had no link.
     */
    public static String newUrl = null;

    /**
     * Takes the first anchor href in the page text, adds CODE_HOST in front and removes every
     * "amp;", so "/p?a=1&amp;b=2" becomes CODE_HOST + "/p?a=1&b=2". The result is also kept in the
     * static newUrl; a page without a link gives null.
     */
    public static String getUrl(String page) {
        // The lazy group ends at the first closing quote, so only the href value is captured.
        String href = "<a href=\"(.+?)\"";

        Pattern pattern = Pattern.compile(href);

        Matcher m = pattern.matcher(page);

        String newUrl = null;
        if (m.find()) {
            newUrl = m.group(1);
            newUrl = CODE_HOST + newUrl;
            newUrl = newUrl.replace(CODE_AMP, "");
        }
        User.newUrl = newUrl;
        return newUrl;
    }

    private static WebView view = null;

    public static WebView getView() {
        return view;
    }

    public static void setView(WebView v) {
        view = v;
    }

    public static int pay(String url) {
        int ret = payError(url);
        // A nonzero error code goes to the callback and is also returned to the caller.
        if (ret != FINE) {
            final HashMap extras = new HashMap();
            extras.put("code", "" + ret);
            extras.put("code_des", "");
            SimpleWebViewActivity.absCallback.onCallBack(
                    "notifyOrderResult", extras);
        } else {
            // For example, text containing "?random=5" gives 1102, and text without "random="
            // gives 1103.
            if (-1 == url.indexOf(CODE_RANDOM)) {

                ret = WAY_TWO_NETWORK_PAY;
            } else {

                ret = WAY_ONE_SEND_SMS_PAY;
            }
        }

        return ret;
    }

    // 根据页面内容返回错误码，没有错误时返回 FINE。
    private static int payError(String page) {
        // The checks run in this order, so a page holding both the repeat message and the
        // not-found message gives 802.
        if (-1 != page.indexOf(RESULT_ORDER_REPETITION)) {
            return 802;
        } else if (-1 != page.indexOf(RESULT_CANNOT_FIND)) {
            return 801;
        } else if (-1 != page.indexOf(RESULT_NOT_CCMC)) {
            return 804;
        }
        return FINE;
    }
}
