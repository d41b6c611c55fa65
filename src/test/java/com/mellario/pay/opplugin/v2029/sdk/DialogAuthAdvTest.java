/*
 * Drives SkyPayPluginServer's dialog on a Robolectric activity and checks four things: how its UI
 * handler lays out lines for each mode, the certificate view that the host's PayCtrlService
 * reports, the ad banner whose click downloads and installs an APK, and ApkDownloader's failure
 * and partial-file cases. setUp starts the pay server, clears the static ad singletons by
 * reflection, and opens an SMS order. Work done on other threads reaches the test through the main
 * looper, which show() and await() run by hand. PayCtrlService.CTRL is static and records the
 * calls the plug-in makes on the host's service, and certificateFromTheHost resets it before each
 * use.
 */
package com.mellario.pay.opplugin.v2029.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.opplugin.R;
import com.mellario.pay.opplugin.v2028.adv.AdvCache;
import com.mellario.pay.opplugin.v2028.adv.AdvManager;
import com.mellario.pay.opplugin.v2028.adv.ApkDownloader;
import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.common.util.AuthInfoStore;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payment.android.model.auth.UserAuthInfo;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.stub.PayServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DialogAuthAdvTest {
    /**
     * Both the downloader and fetch() read this URL, so the length of the downloaded file can be
     * compared with the whole body.
     */
    private static final String APK_URL = "http://127.0.0.1:8077/android/adv/app.apk?app=t";

    private Activity activity;
    private SkyPayPluginServer server;
    private final List<Message> results = new ArrayList<>();

    /**
     * Writes a private field by reflection. getDeclaredField only sees fields declared on owner
     * itself, and a null target works because every field written here is static.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        // Started before pay() so that its requests have a server to reach.
        PayServerStub.start();
        // the ad singletons start anew with each test's application
        set(AdvManager.class, null, "advManager", null);
        set(AdvCache.class, null, "instance", null);
        set(AdvManager.class, null, "requestState", 101);
        // setup() takes the activity through create, start and resume, so it can hold the
        // plug-in's layout.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.sky_pay_main);
        server = new SkyPayPluginServer();
        // Message.obtain copies each message, because the looper recycles the original once
        // handleMessage returns.
        server.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        }, null);
        // The three views from sky_pay_main are passed as status, confirm button and amount, in
        // that order. pay() posts UI work, which the idle below runs.
        server.pay(activity, "payMethod=sms&appId=300001&payPointNum=1&price=200&orderDesc=Gold N.NN", null,
                activity.findViewById(R.id.tv_status), activity.findViewById(R.id.comfirm_btn),
                activity.findViewById(R.id.tv_amount));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the kind of message the dialog's handler takes: arg1 is the mode and obj is the array
     * of up to four lines. The idle runs the handler before the asserts read the views.
     */
    private void show(int mode, String... lines) {
        Message message = new Message();
        message.arg1 = mode;
        message.obj = lines;
        SkyPayPluginServer.sendUiMessage(server, message);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (background tasks post to it), 10 s at most. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make the 10 s. The final assert makes a condition that never holds
        // fail the test instead of letting it run on.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void handlerBranches() throws Exception {
        // no banner: the layout above the text is left as it is
        await(() -> AdvManager.getInstance().getBanner(AdvManager.getSourceTag()) != null);
        set(AdvManager.class, AdvManager.getInstance(), "response", null);
        show(3, "Buy gold?", "OK", "Cancel");
        assertFalse(activity.findViewById(R.id.main_sky_pay_top_rl).hasOnClickListeners());
        // the texts go on the lines; a third line shows the progress and pulls the first line up
        assertEquals("Buy gold?", server.statusText.getText().toString());
        assertEquals("OK", server.hintText.getText().toString());
        assertEquals(View.VISIBLE, server.hintText.getVisibility());
        assertEquals(View.VISIBLE, server.progressBar.getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) server.statusText.getLayoutParams()).topMargin);
        // a null second and third line hide them; mode 5 keeps the first line's top margin
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) server.statusText.getLayoutParams();
        // A margin of 7, which no mode sets, shows whether mode 5 leaves the margin untouched.
        lp.topMargin = 7;
        show(5, "first", null, null);
        assertEquals(View.GONE, server.hintText.getVisibility());
        assertEquals(View.GONE, server.progressBar.getVisibility());
        assertEquals(7, ((RelativeLayout.LayoutParams) server.statusText.getLayoutParams()).topMargin);
        // any other mode sets it to 20 dp; a fourth line shows on its view, mode 4 shows the auth button
        show(4, "first", null, null, "fourth");
        // JsonUtil.toPixels turns 20 dp into pixels with the activity's density, so the expected
        // value follows the configuration Robolectric runs with.
        assertEquals(JsonUtil.toPixels(activity, 20f),
                ((RelativeLayout.LayoutParams) server.statusText.getLayoutParams()).topMargin);
        assertEquals("fourth", server.amountText.getText().toString());
        assertEquals(View.VISIBLE, server.amountText.getVisibility());
        assertEquals(View.VISIBLE, server.authButton.getVisibility());
        // three lines hide the fourth, and the auth button outside mode 4
        show(1, "first", "second", null);
        assertEquals(View.GONE, server.amountText.getVisibility());
        assertEquals(View.GONE, server.authButton.getVisibility());
    }

    /**
     * The host's route to the certificate: its SkyPayRemoteService and PayCtrlService are bound, the
     * dialog's remote pay starts, and the host's PayCtrlService reports the certificate (mode 2, three
     * texts, no fourth) through the callback the plug-in registered. Gives the activity's content.
     */
    private ViewGroup certificateFromTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With this flag Robolectric calls onServiceConnected inside bindService itself, so the
        // plug-in holds both binders as soon as it binds.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        // CTRL is static, so the calls and callback it recorded in an earlier test are cleared
        // before this route uses it.
        PayCtrlService.CTRL.reset();
        bind(app, "com.mellario.pay.common.service.PayCtrlService", PayCtrlService.CTRL);
        // A SkyPayRemoteService built by Robolectric supplies the binder, so startRemotePay goes
        // through that service's own binder code.
        bind(app, "com.mellario.pay.services.SkyPayRemoteService",
                Robolectric.buildService(SkyPayRemoteService.class).create().get().onBind(new Intent()));
        server.startRemotePay();
        // startRemotePay runs on another thread. By the time startPay is recorded, the callback
        // used next is registered, because registerCallback comes before startPay.
        await(() -> PayCtrlService.CTRL.calls.stream().anyMatch(call -> call.startsWith("startPay")));
        // "AUTH123" and "10658000" come back as the text and the destination of the SMS sent on
        // the click. "10" and null are the third and fourth texts, and 2 is the mode.
        PayCtrlService.CTRL.callback.onUIInfo("AUTH123", "10658000", "10", null, 2);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Maps an intent naming this component to the binder, so any bindService with a matching
     * intent connects to it.
     */
    private static void bind(Application app, String className, IBinder binder) {
        ComponentName name = new ComponentName(app.getPackageName(), className);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    @Test
    public void certificateViewAuthenticatesTheUser() throws Exception {
        // The dialog's root is kept so the test can check that the certificate view replaces it as
        // the content's first child and that the click puts it back.
        View dialog = activity.findViewById(R.id.main_sky_pay_rl);
        ViewGroup content = certificateFromTheHost();
        assertNotSame(dialog, content.getChildAt(0));

        findButton(content.getChildAt(0), "立即认证").performClick();
        assertSame(dialog, content.getChildAt(0));
        // The SMS goes to the number, and carries the text, that the host passed to onUIInfo.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658000", sent.getDestinationAddress());
        assertEquals("AUTH123", sent.getText());
        // The auth info is stored in the background after the SMS, so the test waits for the
        // stored record before reading it.
        await(() -> AuthInfoStore.load(activity, false) != null);
        UserAuthInfo info = AuthInfoStore.load(activity, false);
        assertNotNull(info.getUserUUID().getPhoneNum());
    }

    @Test
    public void dontPayCancelsTheOrder() throws Exception {
        // the order's channel, as the server sends it, forces the auth: the view offers 不付啦
        SessionCache.setChannelInfo(JsonUtil.fromJson("{\"qxtInfo\":{\"authRule\":2}}", OperatorChannelInfo.class));
        // findButton returns null when no button has that label, so a missing button fails here on
        // performClick.
        findButton(certificateFromTheHost().getChildAt(0), "不付啦").performClick();
        // The cancel reaches the host handler as error 503, and CTRL records onClickCancel, so the
        // click both ends the order and tells the host's service.
        await(() -> results.stream().anyMatch(m -> "msg_code=101&error_code=503".equals(m.obj)));
        assertTrue(PayCtrlService.CTRL.calls.contains("onClickCancel"));
    }

    @Test
    public void bannerShowsUnderTheTextAndItsClickDownloadsTheApk() throws Exception {
        // The banner has to be loaded before show(), because without a response the top layout
        // gets no click listener, as handlerBranches shows.
        await(() -> AdvManager.getInstance().getBanner(AdvManager.getSourceTag()) != null);
        View top = activity.findViewById(R.id.main_sky_pay_top_rl);
        // With this first line the top layout stays without a click listener even though a banner
        // is loaded. The next, different first line gets one.
        show(1, "正在支付", "second", null);
        assertFalse(top.hasOnClickListeners());
        show(1, "Buy gold?", "second", null);
        assertTrue(top.hasOnClickListeners());
        assertFalse(server.progressBar.isClickable());

        // The click starts the download in the background. The wait ends once an activity intent
        // with the package archive MIME type has been started.
        top.performClick();
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // once its chmod is done, the package is the installer's to read and no other app's to change
        await(() -> ProcessHandle.current().children().count() == 0);
        // getNextStartedActivity takes the intent that the wait above only peeked at. Its data
        // path is the downloaded file.
        Path apk = Paths.get(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
        assertEquals(PosixFilePermissions.fromString("rw-r--r--"), Files.getPosixFilePermissions(apk));
    }

    @Test
    public void downloadFailsOnAMissingFileAndResumesAPartOne() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // new File drops the trailing slash, so dir + "/" passes the start call a directory path
        // that ends in one.
        File dir = new File(ctx.getCacheDir(), "dl/");
        // A one-slot array lets the receiver write a status the lambdas can read. 99 means nothing
        // has arrived yet and is also the default for a missing extra.
        final int[] status = {99};
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Broadcasts carrying 0 are skipped, so only -1 or 1 ends the waits below.
                if (intent.getIntExtra("download_status", 99) != 0) {
                    status[0] = intent.getIntExtra("download_status", 99);
                }
            }
        }, new IntentFilter("download_action_part.apk"));
        // The server has no file at this URL, and the downloader reports -1.
        new ApkDownloader().start(ctx, "http://127.0.0.1:8077/android/adv/none.apk", dir + "/", "part.apk");
        await(() -> status[0] == -1);

        byte[] whole = fetch();
        dir.mkdirs();
        // The first 1000 bytes of the real file are written under the target name with .temp
        // appended, as the part the second start meets. whole must hold at least 1000 bytes or
        // write throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "part.apk.temp"))) {
            out.write(whole, 0, 1000);
        }
        // Reset so that the earlier -1 neither ends nor hides the wait for 1.
        status[0] = 99;
        new ApkDownloader().start(ctx, APK_URL, dir + "/", "part.apk");
        await(() -> status[0] == 1);
        // The finished file has the whole body's length: the 1000 bytes of the part plus the rest.
        assertEquals(whole.length, new File(dir, "part.apk").length());
    }

    /**
     * Reads the APK over a plain URL connection, outside the downloader, to get the expected
     * bytes.
     */
    private static byte[] fetch() throws Exception {
        try (java.io.InputStream in = new java.net.URL(APK_URL).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Depth-first search from view. The first Button whose text equals text exactly wins, and null
     * comes back when none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
