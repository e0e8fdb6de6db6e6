package io.meltavel.metashield.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingForTests;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.meltavel.metashield.vpn.base.ViewModelFactory;
import io.meltavel.metashield.vpn.vpn.VpnActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The host part that Robolectric lacks: it runs the local backend server (stubs/server), points the app
 * at it through the SDK's stored URL set, starts the launcher activity as the launcher would, and plays
 * the system's part for services (Robolectric records startService/bindService but runs no service).
 */
public final class AppHost {
    /** The password of the accounts the tests make. */
    public static final String PASSWORD = "password1";
    private static Process server;
    private static int port;
    private static ServiceController<VPNUService> vpnService;

    private AppHost() {
    }

    /** Starts stubs/server/BackendServer.java once per test JVM, on a free loopback port. */
    public static synchronized int startServer() throws Exception {
        if (server != null && server.isAlive()) {
            return port;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File root = new File(System.getProperty("root.dir", "."));
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/server/BackendServer.java", String.valueOf(port))
                .directory(root).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "backend-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw new IllegalStateException("backend server did not start", e);
                }
                Thread.sleep(100);
            }
        }
    }

    /** The setting that points the app at this machine: the SDK's stored URL set. */
    public static void pointAppAtServer(Context context) throws Exception {
        int p = startServer();
        String base = "http://127.0.0.1:" + p;
        context.getSharedPreferences(KSPreferencesManager.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("URL_ROTATOR_RESULTS", "{\"apiVp\":\"" + base + "/vp/api/v1\",\"authSx\":\"" + base
                        + "/auth/api/v1\",\"apiSx\":\"" + base + "/sx/api/v1\"}")
                .commit();
    }

    /** A test-only action of the local server (admin_end_sessions, admin_expire_tokens, admin_outbox). */
    public static JSONObject admin(String action, String login) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + startServer()
                + "/auth/api/v1").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("action", action).put("login", login).toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's part for VPN: the permission is granted, and the OpenVPN binary (the stand-in in
     * stubs/openvpn) is installed where an APK's native libraries go.
     */
    public static void installVpnHost() throws Exception {
        // As on a device, unbinding does not call onServiceDisconnected (Robolectric's default does, later,
        // when it could release a newer bind's wait).
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        // A fresh process holds no binding: drop the one an earlier test's service left in the SDK's singleton.
        VpnServiceConnection.getInstance().unbindIfVpnDisabled(app());
        vpnService = null;
        ShadowVpnService.setPrepareResult(null);
        File lib = new File(app().getFilesDir().getParentFile(), "lib");
        lib.mkdirs();
        app().getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        Path binary = new File(lib, "libopenvpn.so").toPath();
        Files.copy(new File(System.getProperty("root.dir", "."), "stubs/openvpn/openvpn").toPath(), binary,
                StandardCopyOption.REPLACE_EXISTING);
        binary.toFile().setExecutable(true);
    }

    /** Starts what the launcher starts for this package. */
    public static Activity launch() throws Exception {
        ViewModelFactory.Companion.clear();
        pointAppAtServer(app());
        installVpnHost();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(launcher.getComponent()), launcher).setup();
        pump(() -> false, 200);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName component) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    /** Opens the activity that the app last started, as the system would. */
    public static Activity followStartedActivity() throws Exception {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return Robolectric.buildActivity(activityClass(next.resolveActivity(app().getPackageManager())), next)
                .setup().get();
    }

    /**
     * Runs the main looper, its clock in step with real time, and the system's part for services until
     * the condition holds, for at most timeoutMs. Returns the condition's last value.
     */
    public static boolean pump(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            driveServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static void driveServices() {
        ShadowApplication shadow = shadowOf(app());
        Intent started;
        while ((started = shadow.getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && VPNUService.class.getName().equals(started.getComponent().getClassName())) {
                if (vpnService == null) {
                    vpnService = Robolectric.buildService(VPNUService.class, started).create();
                    shadow.setComponentNameAndServiceForBindService(started.getComponent(),
                            vpnService.get().onBind(started));
                }
                vpnService.withIntent(started).startCommand(0, 1);
            }
        }
        Intent stopped;
        while ((stopped = shadow.getNextStoppedService()) != null) {
            if (vpnService != null && stopped.getComponent() != null
                    && VPNUService.class.getName().equals(stopped.getComponent().getClassName())) {
                vpnService.destroy();
                vpnService = null;
                VpnServiceConnection.getInstance().onServiceDisconnected(stopped.getComponent());
            }
        }
    }

    /** Types into the view with that id, as a user would, and lets the app react. */
    public static void type(Activity activity, int id, String text) throws InterruptedException {
        TextView view = activity.findViewById(id);
        view.requestFocus();
        view.setText(text);
        pump(() -> false, 50);
    }

    /** Clicks the view with that id and lets the app react. */
    public static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + activity.getResources().getResourceEntryName(id));
        }
        pump(() -> false, 50);
    }

    /** Waits until the screen shows that text. */
    public static boolean waitForText(Activity activity, String text, long timeoutMs) throws InterruptedException {
        return pump(() -> screenText(activity).stream().anyMatch(t -> t.contains(text)), timeoutMs);
    }

    /** The texts shown in the activity's window, in view order. */
    public static List<String> screenText(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The visible TextViews with text in that view's tree (itself first), in view order. */
    public static List<TextView> texts(View view) {
        List<TextView> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Clicks the shown text (or its nearest parent that listens for clicks) and lets the app react. */
    public static void clickText(Activity activity, String text) throws InterruptedException {
        View item = texts(activity.getWindow().getDecorView()).stream()
                .filter(view -> text.equals(view.getText().toString())).findFirst().orElse(null);
        assertNotNull(text, item);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        pump(() -> false, 50);
    }

    /** Whether the view with that id is on screen (false when there is no such view). */
    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The text of the TextView with that id in root's tree. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id in the activity. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The app's string with that id. */
    public static String str(int id) {
        return app().getString(id);
    }

    /** A new e-mail address, unknown to the server. */
    public static String newLogin() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /** A call that may throw. */
    public interface Call {
        void run() throws Exception;
    }

    /** The response code of the KSException that the call ends with. */
    public static int codeOf(Call call) throws Exception {
        try {
            call.run();
        } catch (KSException e) {
            return e.getResponse().getResponseCode();
        }
        throw new AssertionError("no KSException");
    }

    /**
     * Waits until the app starts one of its own activities; intents with no component (the system's
     * permission request that VpnActivity starts first) are dropped on the way.
     */
    public static boolean waitForStartedActivity(long timeoutMs) throws InterruptedException {
        return pump(() -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(app()).getNextStartedActivity();
                return false;
            }
            return next != null;
        }, timeoutMs);
    }

    /** Waits for the app to start that activity, opens it and drops what it starts by itself. */
    public static FragmentActivity next(Class<? extends Activity> expected) throws Exception {
        assertTrue(expected.getSimpleName(), waitForStartedActivity(30_000));
        Activity activity = followStartedActivity();
        assertEquals(expected, activity.getClass());
        pump(() -> false, 300);
        shadowOf(app()).clearNextStartedActivities();
        return (FragmentActivity) activity;
    }

    /** From the launcher to the VPN screen: registers that e-mail, or continues as a guest when it is null. */
    public static FragmentActivity vpnScreen(String email) throws Exception {
        Activity signIn = launch();
        assertTrue(pump(() -> shown(signIn, R.id.sign_in_btn_guest), 20_000));
        if (email == null) {
            click(signIn, R.id.sign_in_btn_guest);
        } else {
            register(signIn, email);
        }
        return next(VpnActivity.class);
    }

    /** Registers that e-mail with PASSWORD on the sign-in screen. */
    public static void register(Activity signIn, String email) throws Exception {
        type(signIn, R.id.sign_in_email_et, email);
        click(signIn, R.id.sign_in_btn_next);
        assertTrue(pump(() -> shown(signIn, R.id.sign_in_pass_conf_et), 20_000));
        type(signIn, R.id.sign_in_pass_et, PASSWORD);
        type(signIn, R.id.sign_in_pass_conf_et, PASSWORD);
        ((CompoundButton) signIn.findViewById(R.id.sign_in_terms_check_box)).setChecked(true);
        click(signIn, R.id.sign_in_btn_next);
    }

    /** Buys the monthly subscription on the subscriptions screen (billing set to pay) and closes the alert. */
    public static void buy(FragmentActivity vpn) throws Exception {
        click(vpn, R.id.vpn_btn_purchases);
        assertTrue(waitForText(vpn, "Monthly", 20_000));
        BillingForTests.payNextFlow();
        clickText(vpn, "Monthly");
        assertEquals(str(R.string.S_PURCHASED), alertMessage(30_000));
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        assertTrue(pump(() -> vpn.getSupportFragmentManager().findFragmentByTag("PurchaseFragment") == null, 10_000));
    }

    /** The alert on screen (the progress dialog is a plain Dialog), or null. */
    public static AlertDialog alert() {
        AlertDialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            alert = dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : alert;
        }
        return alert;
    }

    /** Waits for an alert and returns its message, or null when none shows in time. */
    public static String alertMessage(long timeoutMs) throws InterruptedException {
        return pump(() -> alert() != null, timeoutMs)
                ? ((TextView) alert().findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Presses that button of the alert on screen and lets the app react. */
    public static void answerAlert(int button) throws InterruptedException {
        alert().getButton(button).performClick();
        pump(() -> false, 100);
    }
}
