/*
 * Drives one scripted run of the pay dialog under Robolectric, with the pay server served by
 * PayServerStub. It maps the host's two services onto binders, inflates the dialog layout and
 * hands its views to SkyPayPluginServer.pay. Texts are then pushed straight into the callback that
 * PayCtrlService.CTRL holds, and the main looper is idled so the posted UI work runs before
 * printDialog reads the views. The run waits for CTRL to record a startPay call before it pushes
 * any text. It ends with the certificate view, its auth SMS, the stored auth info and, if a banner
 * was set up, the banner click.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.opplugin.R;
import com.mellario.pay.opplugin.v2028.adv.AdvManager;
import com.mellario.pay.opplugin.v2029.common.util.AuthInfoStore;
import com.mellario.pay.opplugin.v2029.sdk.SkyPayPluginServer;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payment.android.model.auth.UserAuthInfo;
import com.mellario.stub.PayServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The pay dialog's messages, the security certificate and the ad banner (example.action=auth-adv).
 * The host lays out the dialog, starts the pay and the remote pay through its SkyPayRemoteService;
 * its PayCtrlService then reports each text through the callback the plug-in registered, and after
 * each one the host's views are printed. Then the certificate comes (mode 2 with three texts), the
 * user authenticates in the certificate view and clicks the banner.
 */
final class AdvAuthExample {
    /**
     * Views of the dialog are kept as fields so message and printDialog can read them after each
     * step; run sets them all before the first print.
     */
    private Activity activity;
    private TextView status;
    private TextView hint;
    private View progress;
    private TextView amount;
    private View authButton;
    private View banner;

    void run() throws Exception {
        String order = System.getProperty("example.order",
                "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold N.NN");
        PayServerStub.start();
        Application app = RuntimeEnvironment.getApplication();
        // With this flag a bindService calls onServiceConnected during the bind call itself
        // instead of on a later looper pass.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        PayCtrlService.Ctrl ctrl = PayCtrlService.CTRL;
        // A bind of the host's PayCtrlService reaches CTRL, whose calls list and callback field
        // are read later in this run.
        bind(app, "com.mellario.pay.common.service.PayCtrlService", ctrl);
        // SkyPayRemoteService is created here and its binder is mapped, so a bind by that
        // component name connects to it.
        bind(app, "com.mellario.pay.services.SkyPayRemoteService",
                Robolectric.buildService(SkyPayRemoteService.class).create().get().onBind(new Intent()));

        // setup takes the activity through create, start and resume before its content view is
        // set.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.sky_pay_main);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the inflated dialog root; it is kept so later
        // checks can tell whether another view replaced it.
        View dialog = content.getChildAt(0);
        status = activity.findViewById(R.id.tv_status);
        hint = activity.findViewById(R.id.tv_hint);
        progress = activity.findViewById(R.id.pay_progressBar);
        amount = activity.findViewById(R.id.tv_amount);
        authButton = activity.findViewById(R.id.auth_btn);
        // The top area counts as a shown banner only when a click listener was set on it.
        banner = activity.findViewById(R.id.main_sky_pay_top_rl);

        SkyPayPluginServer server = new SkyPayPluginServer();
        // This main handler only prints; init gets null for its second handler.
        server.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("host mainHandler: what=" + msg.what + " obj=" + msg.obj);
            }
        }, null);
        System.out.println("pay(" + order + ") -> " + server.pay(activity, order, null, status,
                activity.findViewById(R.id.comfirm_btn), amount));
        // Waits up to about 10 s for AdvManager to hold a banner for its source tag; the printed
        // boolean says whether one came.
        System.out.println("ad fetched: "
                + ExampleHost.await(() -> AdvManager.getInstance().getBanner(AdvManager.getSourceTag()) != null));
        server.startRemotePay();
        // The await result is ignored; the next print shows ctrl.calls whether or not a startPay
        // arrived.
        ExampleHost.await(() -> ctrl.calls.stream().anyMatch(call -> call.startsWith("startPay")));
        printDialog("the remote pay started (host PayCtrlService got " + ctrl.calls + ")");

        // Three text sets: mode 1 with only a first text and an empty third, mode 1 with a second
        // text, and mode 4 that adds a fourth. Each one is printed, so the lines shown or hidden
        // can be compared.
        message(ctrl, "正在支付，请稍候", null, "", null, 1);
        message(ctrl, "Gold 2.0元", "确定", null, null, 1);
        message(ctrl, "Gold 2.0元", "确定", null, "fourth line", 4);

        // the certificate: mode 2 with three texts (auth code, phone, price) and no fourth
        ctrl.callback.onUIInfo("AUTH123", "10658000", "0.1", null, 2);
        // Runs the UI work the mode 2 callback posted, so the comparison below sees the content
        // root as it is now.
        ShadowLooper.idleMainLooper();
        System.out.println("content: " + (content.getChildAt(0) == dialog ? "dialog" : "certificate view"));
        // findButton returns null if no button in the current content has that text, and the next
        // line would then throw.
        Button authenticate = findButton(content.getChildAt(0), "立即认证");
        System.out.println("user presses: " + authenticate.getText());
        authenticate.performClick();
        // Reads the SMS the click sent from the shadow SmsManager.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("auth SMS out: to=" + sent.getDestinationAddress() + " text=" + sent.getText());
        System.out.println("content: " + (content.getChildAt(0) == dialog ? "dialog" : "certificate view"));
        // The await result is ignored; load is called again so a missing record prints as
        // phone=null.
        ExampleHost.await(() -> AuthInfoStore.load(activity, false) != null);
        UserAuthInfo info = AuthInfoStore.load(activity, false);
        System.out.println("auth info kept: phone=" + (info == null ? null : info.getUserUUID().getPhoneNum()));
        printDialog("after the auth query");

        if (banner.hasOnClickListeners()) {
            System.out.println("user clicks the banner");
            banner.performClick();
            // peek leaves the intent queued so that get below takes the same one; started can
            // still be null if none came within the wait.
            ExampleHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println("started: " + (started == null ? null : started.getAction() + " " + started.getData()
                    + " " + started.getType()));
        }
        server.onDestroy();
        // Idling after onDestroy runs whatever it posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** A bindService of the host's service of that class name connects to the binder. */
    private static void bind(Application app, String className, IBinder binder) {
        // The component is this app's package plus the given class, and it matches an explicit
        // Intent naming that component.
        ComponentName name = new ComponentName(app.getPackageName(), className);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    /** A text the host's PayCtrlService reports through the plug-in's callback. */
    private void message(PayCtrlService.Ctrl ctrl, String first, String second, String third, String fourth,
            int mode) throws Exception {
        // The callback is called directly on this thread; the idle that follows runs the UI
        // changes it posted, so the print sees them.
        ctrl.callback.onUIInfo(first, second, third, fourth, mode);
        ShadowLooper.idleMainLooper();
        printDialog("message mode " + mode + " [" + first + ", " + second + ", " + third + ", " + fourth + "]");
    }

    private void printDialog(String when) {
        System.out.println(when + ":");
        System.out.println("  line1=\"" + status.getText() + "\" line2=" + line(hint)
                + " line3(progress)=" + shown(progress) + " line4=" + line(amount) + " auth button=" + shown(authButton));
        System.out.println("  banner: " + (banner.hasOnClickListeners() ? "shown" : "none"));
    }

    private static String shown(View view) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static String line(TextView view) {
        return view.getVisibility() == View.VISIBLE ? "\"" + view.getText() + "\"" : "hidden";
    }

    private static Button findButton(View view, String text) {
        // contentEquals compares against the button's CharSequence text, so a styled text matches
        // on its characters.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in index order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
