/*
 * A foreground Android VpnService that hands tunnel work to one protocol controller singleton
 * (IKEv2, the OpenVPN family or WireGuard), chosen from the saved protocol type or from an applied
 * configuration. Clients use the bound IVpnService stub, which forwards each call to the service
 * and turns a KSException into its response code. Each controller status change passes through
 * statusListener, which broadcasts it to the app package, may restart the VPN, rebuilds the
 * notification and informs the reconnect manager. The notification's toggle and cancel buttons
 * come back through vpnReceiver, which initController registers. onStartCommand sets up
 * preferences and the controller, and isVpnEnabled, isConfigurationSetupCompleted and similar
 * calls read vpnController directly, so they rely on a controller having been set first.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnReconnectManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.IkeV2Controller;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardController;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import vpn.actions.VpnActions;
import vpn.broadcast.BroadcastKeys;

public class VPNUService extends VpnService implements OpenVpnService, VpnReconnectManager.VpnControl {
    public static final String TAG = "VPNUService";

    /**
     * These actions are read from the VpnActions singleton when the class loads.
     * startServiceAndWait and stopServiceAndWait wait for the start and disable actions, and the
     * notification buttons fire the toggle and cancel actions.
     */
    public final static String NOTIFICATION_CLICK_ACTION = VpnActions.getInstance().onNotificationClickAction;
    private static final String ON_START_COMMAND_ACTION = VpnActions.getInstance().onStartCommandAction;
    private static final String DISABLE_VPN_ACTION = VpnActions.getInstance().disableVpnConnectionAction;
    private static final String TOGGLE_NOTIFICATION_ACTION = VpnActions.getInstance().toggleVpnNotificationButtonAction;
    private static final String CANCEL_NOTIFICATION_ACTION = VpnActions.getInstance().cancelServiceNotificationButtonAction;

    /**
     * Holds the current protocol controller, one of the controller singletons. switchController
     * replaces it, and it stays null until switchController first runs.
     */
    private VpnController vpnController;
    private VpnReconnectManager reconnectManager;

    /**
     * initController sets this to true and onCreate resets it. While it is false, getVpnStatus
     * reports status 1 without asking the controller.
     */
    private boolean initialized = false;
    /**
     * Set by the notification cancel button before the service stops. From then on
     * updateNotification returns at once, so the notification is not posted again while the VPN
     * shuts down.
     */
    private boolean serviceStopping = false;

    /**
     * Each mutating call returns 4000 on success. On a KSException it returns that exception's
     * response code, and enableVPN also returns -1 for any other exception. disableVPN returns
     * 4000 in every case.
     */
    private final IVpnService.Stub binder = new IVpnService.Stub() {
        @Override
        public int applyConfiguration(VpnConfiguration configuration) {
            try {
                VPNUService.this.applyConfiguration(configuration);

                return 4000;
            } catch (KSException e) {
                e.printStackTrace();
                e.getResponse().getResponseMessage();

                return e.getResponse().getResponseCode();
            }
        }

        @Override
        public String getLastError() {
            return VPNUService.this.getLastError();
        }

        @Override
        public void clearConfiguration() {
            VPNUService.this.clearConfiguration();
        }

        @Override
        public int disableVPN() {
            VPNUService.this.disableVPN();

            return 4000;
        }

        @Override
        public int enableVPN() {
            try {
                VPNUService.this.enableVPN();

                return 4000;
            } catch (KSException e) {
                e.printStackTrace();
                e.getResponse().getResponseMessage();

                return e.getResponse().getResponseCode();
            } catch (Exception e) {
                e.getMessage();
                return -1;
            }
        }

        @Override
        public int getStatus() {
            // Goes through getVpnStatus, so a service that is not yet initialized reports code 1.
            return getVpnStatus().getStatusCode();
        }

        @Override
        public boolean isConfigurationSetupCompleted() {
            return VPNUService.this.isConfigurationSetupCompleted();
        }

        @Override
        public boolean isVpnEnabled() {
            return VPNUService.this.isVpnEnabled();
        }

        @Override
        public void notifyTrustedNetworksListChanged() {
            VPNUService.this.notifyTrustedNetworksListChanged();
        }

        @Override
        public void setReconnectMode(VPNUReconnectMode mode) {
            VPNUService.this.setReconnectMode(mode);
        }
    };

    private VpnStatusChangedListener statusListener = new VpnStatusChangedListener() {
        @Override
        public void onStatusChanged(VpnStatus status) {
            // The steps run in a fixed order: the status is broadcast, the restart check runs, the
            // notification is rebuilt, and the reconnect manager is told last, together with the
            // saved protocol type.
            broadcastStatus(status);

            // 11 - waiting for network
            if (status.getStatusCode() != 11 )
                restartVpnIfNeeded();

            updateNotification();

            reconnectManager.onVpnStatusChanged(status, getProtocolType());
        }
    };

    /**
     * On an OpenVPN thread error, this asks the app to recheck its connection to the service.
     * Normal completion is ignored.
     */
    private OpenVpnThreadListener openVpnListener = new OpenVpnThreadListener() {
        @Override
        public void onError(Exception e) {
            sendCheckServiceBroadcast();
        }

        @Override
        public void onFinished() {
        }
    };

    public VPNUService() {
        super();
    }

    /**
     * Starts service and waits until it reports its start.
     *
     * @throws KSException if waiting for the service start is interrupted
     */
    public static void startServiceAndWait(Context ctx) throws KSException {
        ctx = ctx.getApplicationContext();
        try {
            SignalReceiver signalReceiver = new SignalReceiver();
            // The receiver is registered before the service is started, so the start signal cannot
            // arrive before anyone is listening.
            ctx.registerReceiver(signalReceiver, new IntentFilter(ON_START_COMMAND_ACTION));
            signalReceiver.getSemaphore().acquire();
            startServiceIntent(ctx);
            signalReceiver.getSemaphore().acquire();
            ctx.unregisterReceiver(signalReceiver);
        } catch (InterruptedException e) {
            e.getMessage();
            e.printStackTrace();

            // An interrupted wait is reported as a KSException with code -1.
            KSDefaultResponse response = new KSDefaultResponse(-1, "Unexpected error while starting service! " + e.getMessage());
            throw new KSException(response);
        }
    }

    /**
     * Returns notification
     *
     * @return notification for current service
     */
    private Notification buildNotification(NotificationManager nm) {

        Intent intent = new Intent(NOTIFICATION_CLICK_ACTION);
        intent.setPackage(VPNUFacade.getInstance().getPackageName());

        int flags;

        // From Android 12 (S) every PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent operationIntent;
        // The same click action is sent as an activity start on S and later and as a broadcast on
        // earlier versions, so the app must handle it in both forms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            operationIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, flags);
        } else {
            operationIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, flags);
        }

        VpnStatus status = getVpnStatus();
        String statusText = status.toString();

        // 7 - connected
        if (status.getStatusCode() == 7
                && vpnController.getProfileName() != null){

            // With a profile "Home" in region "EU" and the phrase "Connected to %s", the text
            // becomes "Connected to Home EU". A phrase without %s gets " Home EU" appended.
            String connectedTo = vpnController.getProfileName() + " " + vpnController.getServerRegion();

            String connectedPhrase = getResources().getString(R.string.S_VPN_SERVICE_NOTIFICATION_CONNECTED_TO);

            if(connectedPhrase.contains("%s")) {
                statusText = String.format(connectedPhrase, connectedTo);
            } else {
                statusText = connectedPhrase + " " + connectedTo;
            }
        }

        Intent toggleBroadcast = new Intent(TOGGLE_NOTIFICATION_ACTION);
        toggleBroadcast.setPackage(getApplicationContext().getPackageName());
        Intent cancelBroadcast = new Intent(CANCEL_NOTIFICATION_ACTION);
        cancelBroadcast.setPackage(getApplicationContext().getPackageName());

        PendingIntent toggleIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request codes 1 and 2 keep the toggle and cancel PendingIntents separate from each
            // other and from the click intent, which uses code 0.
            toggleIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, toggleBroadcast, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            toggleIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, toggleBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        PendingIntent disableIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            disableIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, cancelBroadcast, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            disableIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, cancelBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int toggleButtonIcon = R.drawable.notification_button_off;
        String toggleButtonText = getString(R.string.S_CONNECT);

        boolean vpnStarted = false;

        // When onCreate builds the first notification, vpnController is still null, so this call
        // throws a NullPointerException. It is swallowed, and the button falls back to its Connect
        // defaults.
        try{
            vpnStarted = isVpnActive();
        } catch (RuntimeException e) {
        }

        if (vpnStarted) {
            toggleButtonIcon = R.drawable.notification_button_on;
            toggleButtonText = getString(R.string.S_DISCONNECT);
        }

        int notificationIconId = 0;
        try {
            // The host app may supply its own drawable named ic_vpnu_sdk_notification.
            // getIdentifier returns 0 when there is none, and the SDK icon is used instead.
            notificationIconId = getApplicationContext().getResources().getIdentifier("ic_vpnu_sdk_notification", "drawable", getPackageName());
        } catch (Exception e) {
        }

        if (notificationIconId == 0) {
            notificationIconId = R.drawable.notification_vpn_icon;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"1")
                .setSmallIcon(notificationIconId)
                .setContentTitle(StringUtils.getStringById(VPNUService.this, R.string.S_VPN_SERVICE_NOTIFICATION_TITLE))
                .setContentIntent(operationIntent)
                .setContentText(statusText)
                .setPriority(Notification.PRIORITY_LOW);

        boolean isConfSetupCompleted = false;

        // This call can throw for the same null-controller reason. When it does, the toggle button
        // is left out and only the cancel button is shown.
        try{
            isConfSetupCompleted = isConfigurationSetupCompleted();
        } catch (RuntimeException e) {
        }

        if (isConfSetupCompleted) {
            builder.addAction(toggleButtonIcon, toggleButtonText, toggleIntent);
        }
        builder.addAction(R.drawable.notification_close_btn, getString(R.string.S_CANCEL), disableIntent);
        if (status.isIntermediateState()) {
            // The progress bar has a maximum of 100 and is filled to the status's own connection
            // progress.
            builder.setProgress(100, status.getConnectionProgress(), false);
            builder.setContentText(statusText);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel("1", "Main", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            nm.createNotificationChannel(mChannel);
            builder.setChannelId("1");
        }
        return builder.build();
    }

    /**
     * Stops VPN service and wait for result. Should be called only from thread.
     */
    public static void stopServiceAndWait(Context ctx) throws KSException {
        try {
            SignalReceiver signalReceiver = new SignalReceiver();
            ctx.registerReceiver(signalReceiver, new IntentFilter(DISABLE_VPN_ACTION));
            signalReceiver.getSemaphore().acquire();
            stopServiceIntent(ctx);
            signalReceiver.getSemaphore().acquire();
            ctx.unregisterReceiver(signalReceiver);
        } catch (InterruptedException e) {
            e.getMessage();
            e.printStackTrace();

            KSDefaultResponse response = new KSDefaultResponse(-1, "Unexpected error while starting service! " + e.getMessage());
            throw new KSException(response);
        }
    }

    /**
     * Stores the protocol's int value under lastProtoTypeKey. getProtocolType reads it back to
     * choose the controller on the next start.
     */
    private void saveProtocolType(VPNUProtoConfig.ProtocolType protocolType) {
        // KSPreferencesManager may be uninitialized here, so NullPointerException is ignored.
        try {
            KSPreferencesManager.getInstance().saveIntPreference(BroadcastKeys.lastProtoTypeKey, protocolType.value());
        } catch (NullPointerException ex) {
        }
    }

    /**
     * The broadcast is limited to the facade's package and carries only the numeric status code.
     */
    private void broadcastStatus(VpnStatus status) {
        status.toString();

        Intent intent = new Intent(BroadcastKeys.openVpnStateAction);
        intent.setPackage(VPNUFacade.getInstance().getPackageName());
        intent.putExtra(BroadcastKeys.stateStatusKey, status.getStatusCode());
        getApplicationContext().sendBroadcast(intent);

    }

    /**
     * Only response code 4004 shows the tun error dialog and disables the VPN. The method returns
     * false for every code, so enableVPN always goes on to disable and rethrow.
     */
    private boolean handleTunnelError(KSException e) {
        //Handle only tun errors (4004).
        if (e.getResponse().getResponseCode() == 4004) {
            showTunErrorDialog();
            disableVPN();
        }

        return false;
    }

    /**
     * On Android O and later, startForegroundService requires the service to call startForeground
     * soon, and onCreate does that.
     */
    public static void startServiceIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), VPNUService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Nothing changes if the current controller already supports the protocol. Otherwise the
     * running VPN is disabled and the listeners are removed from the old singleton so it no longer
     * calls back into this service. Then the new controller is initialized and given both
     * listeners.
     */
    private void switchController(VPNUProtoConfig.ProtocolType protocolType) {
        if (vpnController != null) {
            if (vpnController.supportsProtocol(protocolType))
                return;
            //stop
            if (isVpnEnabled()) {
                disableVPN();
            }
            //clear old controller
            vpnController.setStatusListener(null);
            vpnController.setOpenVpnListener(null);
        }

        //create new controller
        switch (protocolType) {
            case IKEV2:
                vpnController = IkeV2Controller.getInstance();
                break;
            case OVPN:
            case WISE:
            case WISE_TLS:
                vpnController = OpenVpnController.getInstance();
                break;
            case WIREGUARD:
                vpnController = WireGuardController.getInstance();
                break;
        }

        vpnController.getLogPath();
        //init new controller
        vpnController.initialize(getApplicationContext());
        //add listeners
        vpnController.setStatusListener(statusListener);
        vpnController.setOpenVpnListener(openVpnListener);

        updateNotification();
    }

    /**
     * Stops current service.
     */
    public static void stopServiceIntent(Context context) {
        Intent intent = new Intent(context, VPNUService.class);
        context.stopService(intent);
    }

    /**
     * Acts only while the status is waiting for network, and then disconnects to drop the pending
     * connection.
     */
    private void cancelConnecting() {
        // 11 - waiting for network
        if (getVpnStatus().getStatusCode() == 11) {
            vpnController.disconnect();
        }
    }

    /**
     * @return last error of the current controller, or null if there is no controller.
     */
    private String getLastError() {
        return vpnController == null ? null : vpnController.getLastError();
    }

    /**
     * @return saved protocol type. OpenVPN is returned if preferences are unavailable.
     */
    private VPNUProtoConfig.ProtocolType getProtocolType() {
        try {
            return VPNUProtoConfig.ProtocolType.valueOf(KSPreferencesManager.getInstance().getIntPreference(BroadcastKeys.lastProtoTypeKey));
        } catch (NullPointerException ex) {
            return VPNUProtoConfig.ProtocolType.OVPN;
        }
    }

    /**
     * Base service initialization method. Subscribes for lifecycle events.
     */
    private void initController() {
        if (isInitialized()) {
            return;
        }

        switchController(getProtocolType());

        reconnectManager = VpnReconnectManager.getInstance();
        reconnectManager.init(getApplicationContext(), this);

        IntentFilter filter = new IntentFilter();

        filter.addAction(TOGGLE_NOTIFICATION_ACTION);
        filter.addAction(CANCEL_NOTIFICATION_ACTION);

        // On Android 13 and later the receiver is registered as not exported, so other apps cannot
        // deliver the button actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(vpnReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(vpnReceiver, filter);
        }

        initialized = true;
    }

    /**
     * @return whether the service has been initialized.
     */
    private boolean isInitialized() {
        return initialized;
    }

    /**
     * Notification buttons broadcast receiver
     */
    private BroadcastReceiver vpnReceiver = new BroadcastReceiver() {
        private Timer debounceTimer = new Timer();
        private boolean debouncing = false;

        private void startDebounce() {
            debouncing = true;
            debounceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    debouncing = false;
                }
            }, 1000);
        }

        // The listeners are already detached when this runs, so status 1 is reported to the
        // reconnect manager by hand. Disabling happens on a background thread, and the service is
        // then stopped.
        private void stopVpnAndService() {
            if (isVpnActive()) {
                disableVpnInBackground();
            }
            reconnectManager.onVpnStatusChanged(new VpnStatus(1),
                    getProtocolType());

            stopSelfService();
        }

        private void broadcastDisableVpn() {
            Intent disableVPNIntent = new Intent(BroadcastKeys.disableVpnConnectionAction);
            disableVPNIntent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(disableVPNIntent);
        }

        // disableVPN runs off the receiver's main-thread onReceive, so the callback returns
        // without waiting for the disconnect.
        private void disableVpnInBackground() {
            Thread disableVpnThread = new Thread(new Runnable() {
                public void run() {
                    disableVPN();
                }
            });

            disableVpnThread.start();
        }

        // A failure to enable is only printed. The notification is not changed here.
        private void enableVpnInBackground() {
            Thread enableVpnThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        enableVPN();
                    } catch (KSException e) {
                        e.printStackTrace();
                    }
                }
            });

            enableVpnThread.start();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (debouncing) {
                return;
            }

            isAppInForeground();

            startDebounce();

            // Active means enabled or waiting for network. In that case the app is asked to
            // recheck the service and the VPN is disabled; otherwise it is enabled.
            if (intent.getAction().equals(TOGGLE_NOTIFICATION_ACTION)) {
                if (isVpnActive()) {
                    sendCheckServiceBroadcast();
                    disableVpnInBackground();
                } else {
                    enableVpnInBackground();
                }

            } else if (intent.getAction().equals(CANCEL_NOTIFICATION_ACTION)) {
                //stop listen status listener
                vpnController.setOpenVpnListener(null);
                // The listeners are detached first so the disconnect does not broadcast or repost
                // the notification. Status 1 is then broadcast by hand, and serviceStopping is set
                // before stopping so later updateNotification calls do nothing.
                vpnController.setStatusListener(null);

                broadcastStatus(new VpnStatus(1));

                serviceStopping = true;

                stopVpnAndService();
                broadcastDisableVpn();
            }
        }
    };

    /**
     * @return true if a process of this app is listed among the running app processes
     */
    private boolean isAppInForeground(){
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for(int i=0;i<appProcesses.size();i++){
            if(appProcesses.get(i).processName.equals(getApplicationContext().getPackageName())){
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether vpn is enabled or connecting (status 11).
     */
    private boolean isVpnActive() {
        // && binds tighter than ||, so this reads as enabled OR (status not null AND code 11). A
        // disabled controller that is waiting for network therefore still counts as active.
        return isVpnEnabled() || getVpnStatus() != null && getVpnStatus().getStatusCode() == 11;
    }

    /**
     * A package-only broadcast asking the app to check its connection to the service.
     */
    private void sendCheckServiceBroadcast() {
        Intent checkServiceIntent = new Intent(BroadcastKeys.checkServiceConnectionAction);
        checkServiceIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(checkServiceIntent);
    }

    private void reconnectController() {
        try {
            vpnController.reconnect();
        } catch (KSException e) {
            e.getResponse().getResponseMessage();
            e.printStackTrace();
        }
    }

    /**
     * connects base controller to vpn server
     */
    private void connectController() throws KSException {
        vpnController.connect();
    }

    /**
     * Stops this service.
     */
    private void stopSelfService() {
        stopServiceIntent(getApplicationContext());
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * for example if the service is destroyed before initController runs. Here that exception is
     * only printed.
     */
    private void unregisterVpnReceiver() {
        try {
            getApplicationContext().unregisterReceiver(vpnReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates notification with actual data.
     */
    private void updateNotification() {

        if (serviceStopping) {
            return;
        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3000 matches the id used by startForeground in onCreate, so this replaces the
        // foreground notification instead of adding a second one.
        nm.notify(3000, buildNotification(nm));
    }

    /**
     * Resets base controller and disables VPN.
     */
    @Override
    public void onReconnectRequested() {
        vpnController.reset();
        disableVPN();
    }

    /**
     * Apply some Vpn configuration to current Vpn.
     * If current Vpn was enabled it is disabled before applying.
     *
     * @param vpnConfiguration configuration to apply on Vpn. This object should be prepared and validated manually.
     * @throws KSException if applying the configuration failed.
     */
    public void applyConfiguration(VpnConfiguration vpnConfiguration) throws KSException {

        if (isVpnEnabled()) {
            disableVPN();
        }

        switchController(vpnConfiguration.getVpnuProtoConfig().getProtocolType());

        vpnController.applyConfiguration(vpnConfiguration);
        saveProtocolType(vpnConfiguration.getVpnuProtoConfig().getProtocolType());

        updateNotification();
    }

    /**
     * Passes the kill switch state to the current controller.
     *
     * @param isEnabled must be true if vpn enabled and firewall set.
     */
    @Override
    public void reportVpnState(boolean isEnabled) {
        vpnController.setKillSwitchEnabled(isEnabled);
    }

    /**
     * Clear vpn configuration from current controller.
     */
    @Override
    public void clearConfiguration() {

        // Does nothing when the current controller holds no configuration.
        if (isConfigurationSetupCompleted()) {
            vpnController.clearConfiguration();
            updateNotification();
        }
    }

    /**
     * Perform disable VPN operation. Current VPN configuration profile should be set before you can disable vpn.
     *
     */
    @Override
    public void disableVPN() {
        // When the VPN is not enabled, the only work left is to cancel a connection that is
        // waiting for network.
        if (!isVpnEnabled()) {
            if (getVpnStatus() != null && getVpnStatus().getStatusCode() == 11) {
                cancelConnecting();
            }
            return;
        }

        vpnController.disconnect();
        updateNotification();

        Intent disableVPNIntent = new Intent(BroadcastKeys.disableVpnConnectionAction);
        disableVPNIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(disableVPNIntent);

        vpnController.release();

        // Uses the backup start time because LAST_VPN_START_TIME_PREF is zeroed just below. For
        // example, a start at time 0 and a disable at 360000 ms gives 360000, which is at least
        // 300000, so the counter goes up. A disable at 200000 ms leaves it unchanged.
        long lastSuccessfulStartTime = KSPreferencesManager.getInstance().getLongPreference("LAST_VPN_START_TIME_BACKUP_PREF");
        if (lastSuccessfulStartTime > 0 && System.currentTimeMillis() - lastSuccessfulStartTime >= 5 * 60 * 1000) {
            int counter = KSPreferencesManager.getInstance().getIntPreference("SUCCESSFUL_CONN_COUNTER_PREF", 0);
            counter++;
            KSPreferencesManager.getInstance().saveIntPreference("SUCCESSFUL_CONN_COUNTER_PREF", counter);
        }

        KSPreferencesManager.getInstance().saveLongPreference("LAST_VPN_START_TIME_PREF", 0L);
        KSPreferencesManager.getInstance().saveLongPreference("LAST_VPN_FINISH_TIME_PREF", System.currentTimeMillis());

        if (getVpnStatus() != null && getVpnStatus().getStatusCode() == 11) {
            cancelConnecting();
        }

        updateNotification();
    }

    /**
     * Perform enable VPN operation. Current VPN configuration profile should be set before you can enable vpn.
     * The connected will be established.
     *
     * @throws KSException if VPN configuration wasn't set yet or configuration profile was set with invalid parameters.
     */
    @Override
    public void enableVPN() throws KSException {
        // Failures are reported as codes: 4001 for a missing configuration, -999 when the
        // permission check throws a NullPointerException, and 4002 when the permission request
        // returns false.
        if (!isInitialized()) {
            initController();
        }

        if (!isConfigurationSetupCompleted()) {
            throw new KSException(new KSDefaultResponse(4001, "You should setup with valid configuration first!"));
        }

        boolean isPermissionGranted;
        try {
            isPermissionGranted = VpnPermissions.isPermissionGranted(getApplicationContext());
        } catch (NullPointerException e) {
            e.getMessage();
            throw new KSException(new KSDefaultResponse(-999, "Can't access system VPN component!"));
        }

        if (!isPermissionGranted) {
            if(!VpnPermissions.requestPermission(getApplicationContext())) {
                throw new KSException(new KSDefaultResponse(4002, "User refused to grant permission!"));
            }
        }

        connectController();

        updateNotification();

        // The enable broadcast is sent right after connect, before the network check and before
        // the tunnel starts.
        Intent enableVPNIntent = new Intent(BroadcastKeys.enableVpnConnectionAction);
        enableVPNIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(enableVPNIntent);

        try {
            // With no network, the controller is reset and disabled, and the method returns
            // without an error.
            if (!reconnectManager.isNetworkConnected()) {
                onReconnectRequested();
                return;
            }

            KSPreferencesManager.getInstance().saveLongPreference("LAST_VPN_START_TIME_PREF", System.currentTimeMillis());
            KSPreferencesManager.getInstance().saveLongPreference("LAST_VPN_START_TIME_BACKUP_PREF", System.currentTimeMillis());

            // The service passes itself as the OpenVpnService, so the controller can build the
            // tunnel through getVpnBuilder.
            vpnController.startVpn(this);
        } catch (KSException e) {
            e.getMessage();
            // Because handleTunnelError always returns false, every KSException here disables the
            // VPN and is rethrown with the same response. The finally block then refreshes the
            // notification.
            if (!handleTunnelError(e)) {
                e.getMessage();
                disableVPN();
                throw new KSException(e.getResponse());
            }
        } finally {
            updateNotification();
        }
    }

    @Override
    public VpnService.Builder getVpnBuilder() {
        VpnService.Builder b = new VpnService.Builder();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Excluded apps are applied only when the list is non-empty and the enabled flag is
            // set. The list is read with the multi-process getter.
            Set<String> excludedApps = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");

            if (excludedApps != null && !excludedApps.isEmpty()) {

                boolean excludedAppsEnabled = KSPreferencesManager.getInstance().getBooleanPreference("EXCLUDED_APPS_ENABLED_KEY");

                if (excludedAppsEnabled) {
                    Iterator<String> iterator = excludedApps.iterator();
                    while (iterator.hasNext()) {
                        try {
                            String app = iterator.next();
                            // NameNotFoundException skips a package that is not installed.
                            // UnsupportedOperationException is thrown when allowed applications
                            // were already set on this builder. Both cases are skipped, so the
                            // remaining apps are still excluded.
                            b.addDisallowedApplication(app);
                        } catch (PackageManager.NameNotFoundException | UnsupportedOperationException e) {
                        }
                    }
                }
            }
        }

        return b;
    }

    /**
     * Can be used to verify the status of VPN Base Controller.
     *
     * @return current VPN Base Controller status.
     */
    public VpnStatus getVpnStatus() {
        // Reports status 1 until initController has run and a controller exists.
        if (isInitialized() && vpnController != null) {
            return vpnController.getVpnStatus();
        }
        return new VpnStatus(1);
    }

    /**
     * @return true if a valid configuration has been applied to the current controller.
     */
    @Override
    public boolean isConfigurationSetupCompleted() {
        return vpnController.hasConfiguration();
    }

    /**
     * @return true if current Vpn is enabled in device.
     */
    @Override
    public boolean isVpnEnabled() {
        return vpnController.isVpnEnabled();
    }

    @Override
    public void notifyTrustedNetworksListChanged() {
        // Makes the reconnect manager reload its preferences after the trusted-network list
        // changes.
        reconnectManager.reloadPreferences();
    }

    @Override
    public IBinder onBind(Intent intent) {
        intent.getAction();

        // VpnService.onBind returns the system's binder for the VpnService interface action and
        // null otherwise. Any other intent gets this service's own stub.
        IBinder binder = super.onBind(intent);
        if (binder != null) {
            return binder;
        }
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initialized = false;
        // startForeground is called at once with id 3000 to meet the deadline that
        // startForegroundService imposes. At this point no controller exists yet.
        startForeground(3000, buildNotification((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterVpnReceiver();
        // This broadcast releases a thread blocked in stopServiceAndWait.
        getApplicationContext().sendBroadcast(new Intent(DISABLE_VPN_ACTION));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRevoke() {
        // When the system revokes the VPN, the controller is disconnected and released before the
        // superclass is told.
        disableVPN();

        super.onRevoke();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Preferences are initialized before initController because getProtocolType reads them to
        // choose the controller.
        KSPreferencesManager.getInstance().init(getApplicationContext());

        initController();
        updateNotification();

        restartVpnIfNeeded();

        // This broadcast releases a thread blocked in startServiceAndWait. START_REDELIVER_INTENT
        // asks the system to restart the service and redeliver the intent if the process is
        // killed.
        getApplicationContext().sendBroadcast(new Intent(ON_START_COMMAND_ACTION));
        return START_REDELIVER_INTENT;
    }

    private void restartVpnIfNeeded() {
        // Restarts on a new thread when the controller says it is enabled but reports status 1. If
        // enabling fails, the VPN is disabled.
        if (isVpnEnabled() && getVpnStatus().getStatusCode() == 1) {
            Thread vpnEnableThread = new Thread(() -> {
                try {
                    enableVPN();
                } catch (KSException e) {
                    e.getResponse().getResponseMessage();
                    e.printStackTrace();
                    disableVPN();
                }
            });

            vpnEnableThread.start();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean protect(int socket) {
        return super.protect(socket);
    }

    /**
     * Shows tun error dialog.
     */
    protected void showTunErrorDialog() {
        // An InterruptedException from the dialog manager is only printed.
        try {
            AsyncDialogsManager.showDialog(getApplicationContext(), DialogActivity.DIALOG.TUN_ERROR);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the reconnect mode of the reconnect manager.
     *
     * @param vpnReconnectMode reconnect mode to apply.
     */
    @Override
    public void setReconnectMode(VPNUReconnectMode vpnReconnectMode) {
        reconnectManager.setReconnectMode(vpnReconnectMode);
    }

    /**
     * Each matching broadcast releases one permit. The waiting methods take the only permit first,
     * so their second acquire blocks until onReceive releases it.
     */
    static class SignalReceiver extends BroadcastReceiver {
        private Semaphore semaphore = new Semaphore(1);

        public Semaphore getSemaphore() {
            return semaphore;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            semaphore.release();
        }
    }

}
