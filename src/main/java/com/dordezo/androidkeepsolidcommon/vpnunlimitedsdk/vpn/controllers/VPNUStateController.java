/*
 * Broadcast receiver that turns VPN state broadcasts into a status notification broadcast, and
 * runs a repeating alarm "watchdog" that fires back into this same receiver. A status code is
 * forwarded only when it differs from the code persisted in preferences, so repeats are dropped
 * even across receiver instances. Watchdog state lives in two places: a preference flag
 * (isWatchDogEnabled) and the existence of the alarm's PendingIntent (isWatchDogAlarmEnabled). The
 * alarm interval is a static field that switches between 20 s with the screen on and 2 min with it
 * off. The context field is assigned only in onReceive, so the watchdog and status methods need
 * onReceive to have run on this instance first.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

import java.util.Timer;
import java.util.TimerTask;

import vpn.broadcast.BroadcastKeys;

public class VPNUStateController extends BroadcastReceiver {

    private static final String LOG_TAG = VPNUStateController.class.getSimpleName();

    /**
     * Start, stop and the existence check all build the same intent (class, package, action) with
     * this request code, so they all resolve to one PendingIntent.
     */
    private static final int WATCH_DOG_REQUEST_CODE = 1001;

    private static final long CHECK_VPN_CONNECTION_DELAY = 3000L; //3s

    private static final long WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL = 120000L; //2m
    private static final long WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL = 20000L; //20s
    /**
     * Mutable and static, so it is shared by every receiver instance in the process and falls back
     * to the screen-on value when the process restarts.
     */
    private static long WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL;


    /**
     * Preference key for the flag that gates the service check and the restart on boot.
     */
    private static final String WATCHDOG_ENABLED_PREFERENCE = "WATCHDOG_ENABLED_PREFERENCE";

    /**
     * The last forwarded status code is persisted here so that handleStatus can compare against
     * it.
     */
    private static final String STATE_CONTROLLER_LAST_STATUS_CODE_PREF = "STATE_CONTROLLER_LAST_STATUS_CODE_PREF";

    private static final String WATCH_DOG_GET_STATUS_ACTION = "dordezo.com.androidvpnunlimitedsdk.vpn.controllers.VPNUStateController.WATCH_DOG_GET_STATUS_ACTION";

    private Context context;

    public VPNUStateController() {
        super();
    }

    /**
     * Any existing alarm is cancelled before a new one is made, so only one repeating alarm
     * exists. The preference is set to true before scheduling, and a RuntimeException raised while
     * scheduling is swallowed, leaving that flag set.
     */
    public synchronized void startServiceWatchdog() {
        if (isWatchDogAlarmEnabled()) {
            stopServiceWatchdog();
        }

        try {
            KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, true);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent vpnIntent = new Intent(context, VPNUStateController.class);
            vpnIntent.setPackage(context.getPackageName());
            vpnIntent.setAction(WATCH_DOG_GET_STATUS_ACTION);

            PendingIntent pendingIntent;

            // Android 12 and later require PendingIntents to state their mutability, hence
            // FLAG_IMMUTABLE there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent =
                        PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE,
                                vpnIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent =
                        PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE,
                                vpnIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The first trigger is now, then every WATCH_DOG_REFRESH_INTERVAL ms. An RTC alarm
            // does not wake the device, so while asleep it fires on the next wake.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), WATCH_DOG_REFRESH_INTERVAL, pendingIntent);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns early when no matching PendingIntent exists, so the preference is left unchanged in
     * that case.
     */
    public synchronized void stopServiceWatchdog() {
        if (!isWatchDogAlarmEnabled()) {
            return;
        }

        KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, false);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent vpnIntent = new Intent(context, VPNUStateController.class);
        vpnIntent.setPackage(context.getPackageName());
        vpnIntent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent =
                    PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE,
                            vpnIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT |
                                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent =
                    PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE,
                            vpnIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is cancelled too, so the FLAG_NO_CREATE lookup in
        // isWatchDogAlarmEnabled returns null afterwards.
        pendingIntent.cancel();
    }

    /**
     * Only acts when the watchdog preference is on. In that case a VPN service that is not running
     * is told to stop through VpnServiceConnection.
     */
    public void checkServiceStatus() {
        if (isWatchDogEnabled() && !VpnServiceConnection.getInstance().isVpnServiceRunning(context)) {
            VpnServiceConnection.getInstance().stopVpnService(context);
        }
    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so this only
     * reports whether the alarm's PendingIntent exists.
     */
    public boolean isWatchDogAlarmEnabled() {
        Intent vpnIntent = new Intent(context, VPNUStateController.class);
        vpnIntent.setPackage(context.getPackageName());
        vpnIntent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent =
                    PendingIntent.getBroadcast(context,
                            WATCH_DOG_REQUEST_CODE,
                            vpnIntent,
                            PendingIntent.FLAG_NO_CREATE |
                                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent =
                    PendingIntent.getBroadcast(context,
                            WATCH_DOG_REQUEST_CODE,
                            vpnIntent,
                            PendingIntent.FLAG_NO_CREATE);
        }

        return pendingIntent != null;
    }

    private int getLastStateCode() {
        return KSPreferencesManager.getInstance().getIntPreference(STATE_CONTROLLER_LAST_STATUS_CODE_PREF);
    }

    public boolean isWatchDogEnabled() {
        return KSPreferencesManager.getInstance().getBooleanPreference(WATCHDOG_ENABLED_PREFERENCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for the watchdog methods and handleStatus, which read this field rather than take
        // a parameter.
        this.context = context;
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(BroadcastKeys.openVpnStateAction)) {
            // A missing extra defaults to 0, which is treated as no status and ignored.
            int statusCode = intent.getIntExtra(BroadcastKeys.stateStatusKey, 0);

            if (statusCode != 0) {
                VpnStatus status = new VpnStatus(statusCode);
                handleStatus(status);
            }
        } else if (action.equals(WATCH_DOG_GET_STATUS_ACTION)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // The alarm is re-armed only when the interval changes. For example, the first tick
            // with the screen off finds 20000 ≠ 120000, sets 120000 and restarts the alarm, and
            // later screen-off ticks leave it alone.
            if (powerManager.isInteractive()) {
                if (WATCH_DOG_REFRESH_INTERVAL != WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL) {
                    WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL;
                    startServiceWatchdog();
                }
            } else {
                if (WATCH_DOG_REFRESH_INTERVAL != WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL) {
                    WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL;
                    startServiceWatchdog();
                }
            }
            // Runs on every alarm tick after any interval change.
            checkServiceStatus();
        } else if (action.equals(BroadcastKeys.enableVpnConnectionAction)
                ||
                action.equals(Intent.ACTION_BOOT_COMPLETED) && isWatchDogEnabled()
        ) {
            // && binds tighter than ||, so the enable action always starts the watchdog, while a
            // boot only does so when the preference is true.
            startServiceWatchdog();
        } else if (action.equals(BroadcastKeys.disableVpnConnectionAction)) {
            stopServiceWatchdog();
        } else if (action.equals(BroadcastKeys.checkServiceConnectionAction)) {
            // A new Timer per broadcast runs the check 3 s later on the Timer's own thread rather
            // than in onReceive.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    checkServiceStatus();
                }
            }, CHECK_VPN_CONNECTION_DELAY);
        }
    }

    private void setLastStateCode(int lastStateCode) {
        KSPreferencesManager.getInstance().saveIntPreference(STATE_CONTROLLER_LAST_STATUS_CODE_PREF, lastStateCode);
    }

    /**
     * Example: codes 3, 3, 5 arriving in turn send two broadcasts, for 3 and for 5.
     */
    private void handleStatus(VpnStatus status) {
        int statusCode = status.getStatusCode();

        if (statusCode != getLastStateCode()) {
            setLastStateCode(statusCode);
            Intent intent = new Intent(VPNUConfigurator.STATUS_NOTIFICATION_ACTION);
            intent.putExtra("STATUS_KEY", statusCode);
            // The broadcast carries no package, so any receiver registered for the action gets it.
            this.context.sendBroadcast(intent);
        }
    }
}
