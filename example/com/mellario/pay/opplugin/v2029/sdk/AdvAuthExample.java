package com.mellario.pay.opplugin.v2029.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.opplugin.R;
import com.mellario.pay.opplugin.v2028.adv.AdvManager;
import com.mellario.pay.opplugin.v2029.common.util.AuthInfoStore;
import com.mellario.payment.android.model.auth.UserAuthInfo;
import com.mellario.stub.PayServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.Callable;

/**
 * The pay dialog's messages, the security certificate and the ad banner (example.action=auth-adv).
 * The host lays out the dialog and starts the pay; the texts the remote pay service reports go to
 * the dialog's callback (onPayResult), as they do when the service reports them; after each one the
 * dialog's lines and the banner's presence are printed. Then the certificate message (mode 2 with
 * three strings) comes, the user authenticates in the certificate view and clicks the banner.
 */
public final class AdvAuthExample {
    private Activity activity;
    private SkyPayPluginServer server;

    public void run() throws Exception {
        String order = System.getProperty("example.order",
                "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold N.NN");
        PayServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.sky_pay_main);
        server = new SkyPayPluginServer();
        server.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("host mainHandler: what=" + msg.what + " obj=" + msg.obj);
            }
        }, null);
        System.out.println("pay(" + order + ") -> " + server.pay(activity, order, null,
                (TextView) activity.findViewById(R.id.tv_status), (Button) activity.findViewById(R.id.comfirm_btn),
                (TextView) activity.findViewById(R.id.tv_amount)));
        ShadowLooper.idleMainLooper();
        printDialog("after pay");
        System.out.println("ad fetched: "
                + await(() -> AdvManager.getInstance().getBanner(AdvManager.getSourceTag()) != null));

        message("正在支付，请稍候", null, "", null, 1);
        message("Gold 2.0元", "确定", null, null, 1);
        message("Gold 2.0元", "确定", null, "fourth line", 4);

        // the certificate view: mode 2 with the three strings (auth code, phone, price), as the plug-in's tasks send it
        Message certificate = new Message();
        certificate.arg1 = 2;
        certificate.obj = new String[]{"AUTH123", "10658000", "0.1"};
        SkyPayPluginServer.access$900(server, certificate);
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("content: " + (content.getChildAt(0) == server.rootView ? "certificate view" : "dialog"));
        Button authenticate = findButton(server.rootView, "立即认证");
        System.out.println("user presses: " + authenticate.getText());
        authenticate.performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("auth SMS out: to=" + sent.getDestinationAddress() + " text=" + sent.getText());
        System.out.println("content: " + (content.getChildAt(0) == server.rootView ? "certificate view" : "dialog"));
        await(() -> AuthInfoStore.load(activity, false) != null);
        UserAuthInfo info = AuthInfoStore.load(activity, false);
        System.out.println("auth info kept: phone=" + (info == null ? null : info.getUserUUID().getPhoneNum()));
        printDialog("after the auth query");

        View banner = activity.findViewById(R.id.main_sky_pay_top_rl);
        if (banner.hasOnClickListeners()) {
            System.out.println("user clicks the banner");
            banner.performClick();
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("started: " + (started == null ? null : started.getAction() + " " + started.getData()
                    + " " + started.getType()));
        }
        server.onDestroy();
        ShadowLooper.idleMainLooper();
    }

    /** A text the remote pay service reports, as the dialog's callback gets it. */
    private void message(String first, String second, String third, String fourth, int mode) {
        server.serviceCallback.onPayResult(first, second, third, fourth, mode);
        ShadowLooper.idleMainLooper();
        printDialog("message mode " + mode + " [" + first + ", " + second + ", " + third + ", " + fourth + "]");
    }

    private void printDialog(String when) {
        System.out.println(when + ":");
        System.out.println("  line1=\"" + server.statusText.getText() + "\" line2=" + line(server.hintText)
                + " line3(progress)=" + (server.progressBar.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + " line4=" + line(server.amountText) + " auth button="
                + (server.authButton == null ? "none" : server.authButton.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  banner: " + (activity.findViewById(R.id.main_sky_pay_top_rl).hasOnClickListeners()
                ? "shown" : "none"));
    }

    private static String line(TextView view) {
        return view.getVisibility() == View.VISIBLE ? "\"" + view.getText() + "\"" : "hidden";
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background tasks post to it), 10 s at most. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return condition.call();
    }
}
