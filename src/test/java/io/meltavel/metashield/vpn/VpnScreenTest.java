/*
 * Checks the VPN screen under Robolectric: each test registers a fresh account with signUp, then
 * drives the main button, the purchase list, the notification, network callbacks and the watchdog
 * alarm. It checks the screen text and the facade's status. Tests that must connect call
 * AppHost.buy first; without it the main button leads to the purchase list. The vpn field keeps
 * the current screen so the @After step can switch the VPN off. The helpers fake system state
 * Robolectric does not keep, such as running services. They also replace the native engine with a
 * script that hangs.
 */
package io.meltavel.metashield.vpn;

import static io.meltavel.metashield.vpn.AppHost.alert;
import static io.meltavel.metashield.vpn.AppHost.buy;
import static io.meltavel.metashield.vpn.AppHost.clickText;
import static io.meltavel.metashield.vpn.AppHost.shown;
import static io.meltavel.metashield.vpn.AppHost.str;
import static io.meltavel.metashield.vpn.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Insets;
import android.os.Looper;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingForTests;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VPNUStateController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.meltavel.metashield.vpn.vpn.VpnActivity;

/** The VPN screen (jobs 6, 7, 13, 15, 17): from the launcher, against the local server and the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VpnScreenTest {
    /**
     * Set by each test; it stays null when signUp fails before returning, and then the cleanup
     * does nothing.
     */
    private FragmentActivity vpn;

    @After
    public void leaveVpnOff() throws Exception {
        // Acts only when the main button is visible and the screen does not already say off, so a
        // test that stops midway does not leave the VPN on for the next one.
        if (vpn != null && shown(vpn, R.id.vpn_btn_main) && !AppHost.screenText(vpn).contains(str(R.string.S_STATE_OFF))) {
            AppHost.click(vpn, R.id.vpn_btn_main);
            AppHost.waitForText(vpn, str(R.string.S_STATE_OFF), 30_000);
        }
    }

    @Test
    public void mainScreenShowsStateIpServerAndExpiryAndCopiesTheIp() throws Exception {
        vpn = signUp();
        assertTrue(AppHost.screenText(vpn).contains(str(R.string.S_STATE_OFF)));
        assertEquals(str(R.string.S_REAL_IP), text(vpn, R.id.vpn_ip_title));
        assertEquals("127.0.0.1", text(vpn, R.id.vpn_ip));
        assertEquals("Optimal server", text(vpn, R.id.vpn_server_country));
        assertTrue(shown(vpn, R.id.rl_bottom_extend_sign));
        // Tapping the IP row must copy the address to the clipboard and show the S_IP_COPIED
        // toast.
        AppHost.click(vpn, R.id.ll_ip_view);
        ClipboardManager clipboard = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("127.0.0.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.S_IP_COPIED), ShadowToast.getTextOfLatestToast());
        // The extend sign opens the purchase list, recognised by its "Monthly" product.
        AppHost.click(vpn, R.id.rl_bottom_extend_sign);
        assertTrue(AppHost.waitForText(vpn, "Monthly", 15_000));
    }

    @Test
    public void turnedScreenTakesTheStatusBarHeight() throws Exception {
        vpn = signUp();
        // After recreate the main looper is run for 500 ms with a condition that is never true.
        // The new activity instance is then read from the shadow's controller field.
        vpn.recreate();
        AppHost.pump(() -> false, 500);
        vpn = (FragmentActivity) ReflectionHelpers.<ActivityController<?>>getField(shadowOf(vpn), "controller").get();
        // A 48-pixel top inset sent to the decor view must set the spacer's height to the same 48.
        vpn.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 48, 0, 0)).build());
        assertEquals(48, vpn.findViewById(R.id.insetTopSpacer).getLayoutParams().height);
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        vpn = signUp();
        buy(vpn);
        AppHost.click(vpn, R.id.vpn_btn_main);
        // The connecting text is checked right after the tap, before the state reaches on.
        assertTrue(AppHost.screenText(vpn).contains(str(R.string.S_CONNECTING)));
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_ON), 30_000));
        // Once on, the IP title switches to S_VIRTUAL_IP and the shown address must differ from
        // 127.0.0.1.
        assertTrue(AppHost.pump(() -> str(R.string.S_VIRTUAL_IP).equals(text(vpn, R.id.vpn_ip_title))
                && !"127.0.0.1".equals(text(vpn, R.id.vpn_ip)), 10_000));
        // The optimal entry connects to the first recommended region.
        assertEquals("Germany", text(vpn, R.id.vpn_server_country));
        // The facade's status code is checked next to the screen text: 7 while connected here, 1
        // after the turn-off.
        assertEquals(7, VPNUFacade.getInstance().getVpnuConfigurator().getVpnStatus().getStatusCode());
        AppHost.click(vpn, R.id.vpn_btn_main);
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_OFF), 30_000));
        assertTrue(AppHost.pump(() -> str(R.string.S_REAL_IP).equals(text(vpn, R.id.vpn_ip_title)), 10_000));
        assertEquals(1, VPNUFacade.getInstance().getVpnuConfigurator().getVpnStatus().getStatusCode());
    }

    @Test
    public void anExpiredAccountIsSentToThePurchaseScreenAndNeverConnects() throws Exception {
        vpn = signUp();
        AppHost.click(vpn, R.id.vpn_btn_main);
        // Without a purchase, the main button opens the purchase list instead of connecting.
        assertTrue(AppHost.waitForText(vpn, "Monthly", 15_000));
        // Two more seconds of looper time show that no connection starts late: no connecting text,
        // no notification and the same status code as when off.
        AppHost.pump(() -> false, 2_000);
        assertFalse(AppHost.screenText(vpn).contains(str(R.string.S_CONNECTING)));
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(notification(nm));
        assertEquals(1, VPNUFacade.getInstance().getVpnuConfigurator().getVpnStatus().getStatusCode());
    }

    @Test
    public void subscriptionsListTheServersProductsAndAPaidPurchaseExtendsTheAccount() throws Exception {
        vpn = signUp();
        AppHost.click(vpn, R.id.vpn_btn_purchases);
        assertTrue(AppHost.waitForText(vpn, "Monthly", 15_000));
        assertTrue(AppHost.screenText(vpn).contains("Yearly"));
        clickText(vpn, "Monthly");
        // Without a prepared payment the Monthly flow ends with no alert and the account stays
        // expired.
        AppHost.pump(() -> false, 2_000);
        assertNull(alert());
        assertTrue(VPNUFacade.getInstance().getAccountManager().getStatus().isExpired());
        // Once payNextFlow has been called, the next purchase goes through: S_PURCHASED is shown
        // and the account is no longer expired.
        BillingForTests.payNextFlow();
        clickText(vpn, "Yearly");
        assertEquals(str(R.string.S_PURCHASED), AppHost.alertMessage(15_000));
        assertFalse(VPNUFacade.getInstance().getAccountManager().getStatus().isExpired());
    }

    @Test
    public void notificationShowsTheStateItsActionsAndOpensTheApp() throws Exception {
        vpn = signUp();
        buy(vpn);
        AppHost.click(vpn, R.id.vpn_btn_main);
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_ON), 30_000));
        // Reports the service as running before the notification is read.
        serviceRunning(true);
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppHost.pump(() -> notification(nm).extras.getString(Notification.EXTRA_TEXT, "")
                .startsWith("Connected to"), 10_000));
        Notification shown = notification(nm);
        // The notification carries exactly two actions, disconnect first and cancel second.
        assertEquals(2, shown.actions.length);
        assertEquals(str(R.string.S_DISCONNECT), shown.actions[0].title.toString());
        assertEquals(str(R.string.S_CANCEL), shown.actions[1].title.toString());

        // The content intent must open the VPN activity, which shows the on state.
        shown.contentIntent.send();
        Activity opened = AppHost.followStartedActivity();
        assertTrue(opened instanceof VpnActivity);
        assertTrue(AppHost.waitForText(opened, str(R.string.S_STATE_ON), 10_000));

        shown.actions[0].actionIntent.send();
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_OFF), 30_000));
        // After the disconnect the first action is retitled S_CONNECT, so each later send fetches
        // the notification again instead of reusing the earlier copy.
        assertTrue(AppHost.pump(() -> str(R.string.S_CONNECT).equals(notification(nm).actions[0].title.toString()), 10_000));
        AppHost.pump(() -> false, 1_100);
        notification(nm).actions[0].actionIntent.send();
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_ON), 30_000));
        AppHost.pump(() -> false, 1_100);
        // The second action, titled S_CANCEL, also turns the VPN off.
        notification(nm).actions[1].actionIntent.send();
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_OFF), 30_000));
    }

    @Test
    public void losingTheNetworkOrStayingInConnectingActsAsTheReconnectPolicySays() throws Exception {
        vpn = signUp();
        buy(vpn);
        AppHost.click(vpn, R.id.vpn_btn_main);
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_ON), 30_000));
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app must have registered at least one network callback while connected.
        assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // The shadow does not fire callbacks itself, so a disconnected mobile network is set first
        // and then onLost is delivered by hand to every registered callback.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        // Advances the main looper's clock 1.6 s so handling posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_600));
        // The default reconnect mode (OFF) turns the VPN off when the network goes away.
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_OFF), 30_000));
        // The original network comes back and onAvailable is delivered, so the next connect starts
        // with a network present.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_600));

        // An engine that never gets past "connecting" is restarted after 35 s.
        File starts = hangingEngine();
        AppHost.click(vpn, R.id.vpn_btn_main);
        // One start line means the hanging engine was launched once; the screen must stay on
        // connecting.
        assertTrue(AppHost.pump(() -> lines(starts) == 1, 30_000));
        assertTrue(AppHost.screenText(vpn).contains(str(R.string.S_CONNECTING)));
        // Moving the clock 36 s, past the 35 s limit, must launch the engine a second time, shown
        // by a second line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        assertTrue(AppHost.pump(() -> lines(starts) == 2, 30_000));
    }

    @Test
    public void watchdogRunsWhileTheVpnIsOnAndStopsWithIt() throws Exception {
        vpn = signUp();
        buy(vpn);
        AppHost.click(vpn, R.id.vpn_btn_main);
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_ON), 30_000));
        AlarmManager alarms = (AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The repeating alarm has a 20 s interval and its intent targets VPNUStateController.
        assertEquals(20_000, alarm.getIntervalMs());
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(VPNUStateController.class.getName(), tick.getComponent().getClassName());

        // While the system reports the service running, a tick leaves the VPN on.
        serviceRunning(true);
        // Fires the tick by hand; with the service reported running, the screen must still say on
        // a second later.
        shadowOf(alarms).fireAlarm(alarm);
        AppHost.pump(() -> false, 1_000);
        assertTrue(AppHost.screenText(vpn).contains(str(R.string.S_STATE_ON)));

        AppHost.click(vpn, R.id.vpn_btn_main);
        assertTrue(AppHost.waitForText(vpn, str(R.string.S_STATE_OFF), 30_000));
        // Turning the VPN off must cancel the alarm, leaving none scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Clears the fake service and process lists set earlier in this test.
        serviceRunning(false);
    }

    // ---- helpers: the same UI steps a user takes ----

    /** Registers a new e-mail from the launcher and returns the VPN screen with its server shown. */
    private static FragmentActivity signUp() throws Exception {
        // Waits until the server country text is visible and not empty, so tests start with the
        // server already loaded.
        FragmentActivity vpn = AppHost.vpnScreen(AppHost.newLogin());
        assertTrue(AppHost.pump(() -> shown(vpn, R.id.vpn_server_country) && !text(vpn, R.id.vpn_server_country).isEmpty(), 15_000));
        return vpn;
    }

    private static Notification notification(NotificationManager nm) {
        // Looks up the notification posted with id 3000; null when none is posted.
        return shadowOf(nm).getNotification(3000);
    }

    /** The system's view of the service, which Robolectric does not keep: started, in its own process. */
    private static void serviceRunning(boolean running) {
        // Service and process are both set or both cleared: the service as started, and the
        // process named after the package with the ":vpnuservice" suffix.
        ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(AppHost.app(), VPNUService.class);
        service.started = true;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = AppHost.app().getPackageName() + ":vpnuservice";
        shadowOf(am).setServices(running ? Collections.singletonList(service) : Collections.emptyList());
        shadowOf(am).setProcesses(running ? Collections.singletonList(process) : Collections.emptyList());
    }

    /** Installs an engine that never gets past the first state and counts its starts. */
    private static File hangingEngine() throws Exception {
        // Overwrites libopenvpn.so in the native library folder with a bash script. Each launch
        // appends one "start" line to the file beside it and then sleeps 120 s, so the engine
        // never moves on and every launch is counted.
        File lib = new File(AppHost.app().getApplicationInfo().nativeLibraryDir, "libopenvpn.so");
        File starts = new File(lib.getParentFile(), "starts");
        Files.writeString(lib.toPath(), "#!/bin/bash\necho start >> " + starts + "\nexec sleep 120\n");
        return starts;
    }

    private static int lines(File file) {
        try {
            // A file that is not there yet means no start so far and counts as 0; a read failure
            // becomes an AssertionError and fails the test.
            return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
