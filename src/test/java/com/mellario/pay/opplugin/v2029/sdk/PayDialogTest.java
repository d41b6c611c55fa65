/*
 * Pays SMS orders through SkyPayPluginServer as a host would. newServer's handler collects each
 * result string, such as msg_code=101&error_code=600, and pay() fills the layout's views. Shadowed
 * ConnectivityManager and SmsManager set the network and capture each SMS. The radio's outcome is
 * replayed by broadcasting the sent PendingIntent's saved intent with a result code. PayServerStub
 * keeps the requests it gets in received, and tests also read the static SessionCache and
 * SmsStore, so setUp clears the last SMS and each test builds its own activity and server.
 */
package com.mellario.pay.opplugin.v2029.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.opplugin.R;
import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.sms.data.SmsStore;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.stub.PayServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** An order paid by SMS through the pay dialog, as the host calls it. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    /**
     * A well-formed SMS order. Pay point 1 is listed in SkyPayInfo.xml, and in the description
     * "Gold N.NN" the N.NN is replaced by the price when that is shown.
     */
    private static final String ORDER = "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold N.NN";

    private Activity activity;
    private SkyPayPluginServer server;
    private TextView status;
    /**
     * The obj of each message the server sends to the handler from newServer.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<Message> hostMessages = new ArrayList<>();
    private PayServerStub stub;

    @Before
    public void setUp() throws Exception {
        // The started server keeps every request it gets in received, which the tests search.
        stub = PayServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.sky_pay_main);
        status = activity.findViewById(R.id.tv_status);
        server = newServer();
        // The SmsManager shadow is shared, so an earlier test's last SMS is cleared. awaitSms and
        // the null check on a waiting confirm rely on this.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Tests that pay a second order build a new server this way after the first order has ended.
     */
    private SkyPayPluginServer newServer() {
        SkyPayPluginServer s = new SkyPayPluginServer();
        s.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.obj);
            }
        }, null);
        return s;
    }

    /**
     * Returns pay()'s code: these tests see 0 for a shown order and -1 for an empty order string.
     * The idle lets the UI work that pay() posts run.
     */
    private int pay(String order) {
        int r = server.pay(activity, order, null, status, activity.findViewById(R.id.comfirm_btn),
                activity.findViewById(R.id.tv_amount));
        ShadowLooper.idleMainLooper();
        return r;
    }

    /** The host's network: the mobile network up (and the system's connectivity broadcast), or none. */
    private void network(boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no network at all. Setting it sends no broadcast;
        // connectivityBroadcast does that separately.
        shadowOf(cm).setActiveNetworkInfo(mobile ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void connectivityBroadcast() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (background threads post to it), 10 s at most. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make the 10 s.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle after the condition holds runs what the background thread posted along
        // with it, so the asserts that follow see the updated UI.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }

    /**
     * Waits until any SMS has been sent, then gives its destination, text and sent intent.
     */
    private ShadowSmsManager.TextSmsParams awaitSms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        return sms.getLastSentTextMessageParams();
    }

    /** The SMS radio's sent result for the SMS that went out. */
    private void radio(ShadowSmsManager.TextSmsParams sent, int code) {
        // The saved intent of the SMS's sent PendingIntent goes out as an ordered broadcast with
        // code as its initial result code, which stands for the radio's outcome.
        activity.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, code, null, null);
        ShadowLooper.idleMainLooper();
    }

    private void awaitResult(String result) throws Exception {
        await(() -> results.contains(result));
    }

    @Test
    public void showsTheOrderWithItsPayPointDescription() {
        // Without a network the order is only shown.
        network(false);
        assertEquals(0, pay(ORDER));
        // Price 200 shows as 2.0, behind the pay point's name from SkyPayInfo.xml.
        assertEquals("金币礼包 2.0 元", status.getText().toString());
        // a pay point the SkyPayInfo.xml does not list: the order's description
        server = newServer();
        assertEquals(0, pay(ORDER.replace("payPointNum=1", "payPointNum=9")));
        // This is the order's "Gold N.NN" with N.NN replaced by the price, 2.0.
        assertEquals("Gold 2.0", status.getText().toString());
    }

    @Test
    public void serverChannelPaidBySms() throws Exception {
        network(true);
        assertEquals(0, pay(ORDER));
        // The broadcast lets the server, which now sees a mobile network, get the order's channel
        // before the confirm.
        connectivityBroadcast();
        server.dealConfirmBtnOnClick();
        ShadowSmsManager.TextSmsParams sent = awaitSms();
        assertEquals("10658300001", sent.getDestinationAddress());
        // The SMS carries appId 300001, pay point 1 and price 200 from ORDER, joined by #.
        assertEquals("PAY#300001#1#200", sent.getText());
        // The request sent to the server carried the price as the string "200".
        assertTrue(stub.received.stream().anyMatch(r -> r.contains("\"price\":\"200\"")));
        // RESULT_OK from the radio ends the order with msg_code=100 and the success text.
        radio(sent, Activity.RESULT_OK);
        awaitResult("msg_code=100");
        assertEquals("支付成功", status.getText().toString());
    }

    @Test
    public void localChannelFailureIsUploadedWithTheNextOrder() throws Exception {
        network(false);
        pay(ORDER);
        server.dealConfirmBtnOnClick();
        ShadowSmsManager.TextSmsParams sent = awaitSms();
        // Without a network the SMS goes to spcode, the local channel's address.
        assertEquals("spcode", sent.getDestinationAddress());
        assertTrue(sent.getText().startsWith("1##"));
        // A generic radio failure ends the order with error 600.
        radio(sent, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        awaitResult("msg_code=101&error_code=600");
        server.onDestroy();
        // Only the requests after this count are searched, so the upload has to come with the next
        // order.
        int before = stub.received.size();
        network(true);
        server = newServer();
        pay(ORDER);
        connectivityBroadcast();
        // The earlier failure reaches the server as smsFailCode 600, in a request without
        // cpOrderInfoMap.
        await(() -> stub.received.subList(before, stub.received.size()).stream()
                .anyMatch(r -> r.contains("\"smsFailCode\":600") && !r.contains("cpOrderInfoMap")));
        await(() -> !server.smsInProgress); // the order's commit is done before the next test
    }

    @Test
    public void unansweredSmsTimesOut() throws Exception {
        network(false);
        pay(ORDER);
        // Sets the SMS status wait of the channel's first SMS entry to 1, so the 502 timeout
        // arrives within await's 10 s.
        SessionCache.getChannelInfo().getPaySmsInfos().get(0).setWaitSmsStaTime(1);
        server.dealConfirmBtnOnClick();
        awaitSms();
        awaitResult("msg_code=101&error_code=502");
    }

    @Test
    public void noMobileNetworkFallsBackToTheLocalChannelAndPaysAWaitingConfirm() throws Exception {
        network(true);
        pay(ORDER);
        // With a mobile network but no connectivity broadcast yet, pay() leaves payState at 14.
        assertEquals(14, server.payState);
        server.dealConfirmBtnOnClick(); // before the channel is there: the confirm waits
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Running the task directly takes the place of waiting for its timer. The channel falls
        // back to pay method 1051, and the waiting confirm then sends its SMS to spcode.
        new TimeoutTask(server).run(); // the 15 s without the mobile network are over
        assertEquals(1051, SessionCache.getChannelInfo().getPayMethod());
        assertEquals("spcode", awaitSms().getDestinationAddress());
    }

    @Test
    public void resumeRetriesAPayThatWaitsForItsChannel() throws Exception {
        network(true);
        pay(ORDER);
        server.dealConfirmBtnOnClick();
        // the mobile network comes up: the waiting confirm asks the server for the channel (payState 1)
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // the channel's broadcast stays queued on the main looper while the dialog is paused
        for (int i = 0; i < 100 && (server.payState != 1 || SessionCache.getChannelInfo() == null); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.payState);
        // Pausing and then resuming starts the resume's retry.
        server.onPause();
        server.onResume();
        // Gives the retry up to 10 s to move payState off 1.
        for (int i = 0; i < 200 && server.payState == 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, server.payState); // the resume's retry, after its 5 s countdown
        // After the retry, the SMS goes to the number of the server's channel.
        assertEquals("10658300001", awaitSms().getDestinationAddress());
    }

    @Test
    public void cancelIsRecorded() throws Exception {
        network(true);
        pay(ORDER);
        connectivityBroadcast();
        // The cancel comes only after the channel is set and no SMS commit is running, so it acts
        // on a settled order.
        await(() -> SessionCache.getChannelInfo() != null && !server.smsInProgress);
        server.dealCancelBtnOnClick();
        awaitResult("msg_code=101&error_code=503");
        // The cancel is stored for a later upload: sync state 2, and the first SMS record's fail
        // code is SMS_FAIL_CODE_CANCEL.
        assertEquals(2, SmsStore.getPaySmsSynState(activity));
        assertEquals(SmsStaInfo.SMS_FAIL_CODE_CANCEL, SmsStore.getPaySmsSynDataInfo(activity).getSmsStaInfos().get(0).getSmsFailCode());
    }

    @Test
    public void closeWithoutResult() {
        network(false);
        pay(ORDER);
        // The dialog consumes back. The 208 result and the exit_ation_sdk broadcast are checked
        // after onDestroy and an idle.
        assertTrue(server.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        server.onDestroy();
        ShadowLooper.idleMainLooper();
        assertEquals("msg_code=101&error_code=208", results.get(0));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "exit_ation_sdk".equals(i.getAction())));
    }

    @Test
    public void mistakesTheCodeChecks() {
        network(false);
        // A server that has had no init() refuses the order with 2.
        assertEquals(2, new SkyPayPluginServer().pay(activity, ORDER, null, status, new Button(activity), status));
        // An empty order returns -1 and shows a toast that starts with the format error text.
        assertEquals(-1, pay(""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单请求字符串有误"));
        // A price that is not a number shows a toast about the field and sends 208 as the first
        // result.
        pay(ORDER.replace("price=200", "price=2y"));
        assertEquals("订单计费点编号或价格字段赋值有误", ShadowToast.getTextOfLatestToast());
        assertEquals("msg_code=101&error_code=208", results.get(0));
        server = newServer();
        // Pay point 9 is not listed and there is no orderDesc, so the status asks for the
        // description and a confirm ends the order with 211.
        pay("payMethod=sms&appId=300001&price=200&payPointNum=9");
        assertEquals("请传入付费道具描述参数！", status.getText().toString());
        server.dealConfirmBtnOnClick();
        ShadowLooper.idleMainLooper();
        assertEquals("msg_code=101&error_code=211", results.get(1));
    }

    @Test
    public void appUiModeHandsTheOrderToTheApp() {
        network(false);
        // initpay with useAppUI=true returns 1 and gives the server a host handler for app UI
        // messages.
        assertEquals(1, server.initpay(0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                hostMessages.add(Message.obtain(msg));
            }
        }, "useAppUI=true"));
        // With useAppUI, the order goes to the host handler as what 500, arg1 510, and the dialog
        // root is hidden.
        pay(ORDER + "&useAppUI=true");
        assertEquals(500, hostMessages.get(0).what);
        assertEquals(510, hostMessages.get(0).arg1);
        assertEquals(View.GONE, activity.findViewById(R.id.main_sky_pay_rl).getVisibility());
        // loadApkResultCallBack with 300 and 510 returns 0 and shows the order in the plug-in's
        // own views.
        assertEquals(0, server.loadApkResultCallBack(300, 510, null, status,
                activity.findViewById(R.id.comfirm_btn), activity.findViewById(R.id.tv_amount)));
        assertEquals("金币礼包 2.0 元", status.getText().toString());
    }
}
