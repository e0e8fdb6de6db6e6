/*
 * Keeps the client state for one VPN service: the service handle reached through
 * VpnServiceConnection, the code of the last status broadcast, and the server and protocol of the
 * last successful setup. The server is also saved as JSON in the preferences so
 * getLastConfiguredServer can restore it after a restart. getVpnStatus and onLogout use the
 * service only once getService has reached it in this object. Listeners get broadcasts only after
 * prepare, which addOnStatusChangedListener runs itself.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnConfigProvider;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.IVpnService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vpn.actions.VpnActions;

/**
 * The app's side of the VPN: fetches a configuration for a server and protocol, hands it to
 * VPNUService and switches the VPN on and off there, and passes the status broadcasts
 * (STATUS_NOTIFICATION_ACTION, extra "STATUS_KEY") on to the listeners. setup, startVpn, stopVpn
 * and getVpnStatus may block on the service: never call them on the main thread.
 */
public class VPNUConfigurator {
    public static final String STATUS_NOTIFICATION_ACTION = VpnActions.getInstance().statusNotificationAction;

    private static final String LAST_CONFIGURED_SERVER_PREF = "VPNU_LAST_CONFIGURED_SERVER";
    /**
     * check treats only this code as success; any other result of applyConfiguration or enableVPN
     * throws.
     */
    private static final int SUCCESS = 4000;

    private final Context context;
    private final VpnConfigProvider configProvider;
    /**
     * Copy-on-write, so the receiver can iterate while other threads add or remove listeners
     * without locking.
     */
    private final List<VpnStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Code of the last non-zero broadcast, 1 before any arrives. It is volatile because the
     * receiver writes it on the main thread while getVpnStatus reads it on a worker thread.
     */
    private volatile int lastStatusCode = 1;
    /**
     * Written only by getService; while it is null, isServiceBound is false.
     */
    private volatile IVpnService service;
    private VPNUServer lastConfiguredServer;
    /**
     * Kept only in memory, so after a restart no keepProfile setup can skip until one setup has
     * completed.
     */
    private VPNUProtoConfig lastProtoConfig;
    private boolean prepared;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is ignored, so it neither overwrites lastStatusCode
            // nor reaches listeners.
            int statusCode = intent.getIntExtra("STATUS_KEY", 0);
            if (statusCode == 0) {
                return;
            }
            lastStatusCode = statusCode;
            for (VpnStatusChangedListener listener : listeners) {
                // Listeners run on the main thread, where the receiver is called, so they must not
                // call the blocking methods of this class.
                listener.onStatusChanged(new VpnStatus(statusCode));
            }
        }
    };

    public VPNUConfigurator(Context context, KSTransport transport) {
        this.context = context.getApplicationContext();
        this.configProvider = new VpnConfigProvider(transport);
    }

    /**
     * Starts listening for status broadcasts and sets the log directory; repeated calls do nothing.
     */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        File logDir = new File(context.getFilesDir(), "vpn_logs");
        // setLogDirectory is called only when the directory exists or mkdirs creates it; otherwise
        // prepare still goes on.
        if (logDir.isDirectory() || logDir.mkdirs()) {
            configProvider.setLogDirectory(logDir.getAbsolutePath());
        }
        IntentFilter filter = new IntentFilter(STATUS_NOTIFICATION_ACTION);
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older releases have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(statusReceiver, filter);
        }
        // Set last, so if registration throws, the next call tries again.
        prepared = true;
    }

    /**
     * Fetches the configuration of the server for the protocol and applies it in the service. With
     * keepProfile the profile already applied for the same server and protocol is kept.
     */
    public void setup(VPNUServer server, VPNUProtoConfig protoConfig, boolean keepProfile) throws KSException {
        // The service is reached first, so an unreachable service throws before any cache is
        // cleared.
        IVpnService service = getService();
        try {
            // Example: keepProfile is true, the region is the same as in the last setup, the
            // protocol string is the same ("wise tcp"), and the service reports setup complete;
            // then nothing is fetched or applied. Server equality compares regions only.
            if (keepProfile && server.equals(getLastConfiguredServer()) && protoConfig.equals(lastProtoConfig)
                    && service.isConfigurationSetupCompleted()) {
                return;
            }
            if (!keepProfile) {
                configProvider.clearCache();
            }
            VpnConfiguration configuration = configProvider.getConfiguration(server, protoConfig, keepProfile);
            check(service.applyConfiguration(configuration), service);
        } catch (RemoteException e) {
            throw new KSException(new KSDefaultResponse(e, -1));
        }
        // Recorded only after a successful apply, so a failed setup leaves the previous server and
        // protocol for the next keepProfile check.
        lastProtoConfig = protoConfig;
        saveLastConfiguredServer(server);
    }

    public void startVpn() throws KSException {
        IVpnService service = getService();
        try {
            check(service.enableVPN(), service);
        } catch (RemoteException e) {
            throw new KSException(new KSDefaultResponse(e, -1));
        }
    }

    /**
     * Switches the VPN off; does nothing when the service was never reached.
     */
    public void stopVpn() throws KSException {
        VpnServiceConnection connection = VpnServiceConnection.getInstance();
        // Returns without connecting when this object has never reached the service and
        // VpnServiceConnection reports that it is not running.
        if (!isServiceBound() && !connection.isVpnServiceRunning(context)) {
            return;
        }
        try {
            // The result of disableVPN is not checked; only a RemoteException becomes a
            // KSException.
            getService().disableVPN();
        } catch (RemoteException e) {
            throw new KSException(new KSDefaultResponse(e, -1));
        }
    }

    public void addOnStatusChangedListener(VpnStatusChangedListener listener) {
        prepare();
        // Null listeners and duplicates, as judged by the listener's equals, are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnStatusChangedListener(VpnStatusChangedListener listener) {
        // The receiver stays registered even when no listeners remain.
        listeners.remove(listener);
    }

    /**
     * @return the service's status when it has been reached, else the last status broadcast.
     */
    public VpnStatus getVpnStatus() {
        // A RemoteException or KSException is printed, and the method falls back to the last
        // broadcast code.
        if (isServiceBound()) {
            try {
                return new VpnStatus(getService().getStatus());
            } catch (RemoteException | KSException e) {
                e.printStackTrace();
            }
        }
        return new VpnStatus(lastStatusCode);
    }

    /**
     * @return the server of the last successful setup (kept across restarts), or null.
     */
    public synchronized VPNUServer getLastConfiguredServer() {
        // The preference is read only while the field is null. After onLogout clears both, this
        // returns null until the next setup.
        if (lastConfiguredServer == null) {
            JSONObject json = KSPreferencesManager.getInstance().getJSONPreference(LAST_CONFIGURED_SERVER_PREF);
            try {
                lastConfiguredServer = json == null ? null : new VPNUServer(json);
                if (lastConfiguredServer != null) {
                    // The VPNUServer constructor does not read "icon_url", so it is taken here
                    // from the saved JSON, or null when absent.
                    lastConfiguredServer.setIconUrl(json.optString("icon_url", null));
                }
            } catch (JSONException e) {
                // A saved object without "region" ends up here. Null is returned and the field
                // stays null, so the next call tries again.
                e.printStackTrace();
            }
        }
        return lastConfiguredServer;
    }

    /**
     * Forgets the account's server and profile and clears the configuration in the service.
     */
    public synchronized void onLogout() throws KSException {
        lastConfiguredServer = null;
        lastProtoConfig = null;
        KSPreferencesManager.getInstance().clearPreference(LAST_CONFIGURED_SERVER_PREF);
        // All local state is cleared before the service call, so it is gone even if that call
        // throws.
        configProvider.clearCache();
        if (isServiceBound()) {
            try {
                getService().clearConfiguration();
            } catch (RemoteException e) {
                throw new KSException(new KSDefaultResponse(e, -1));
            }
        }
    }

    private synchronized void saveLastConfiguredServer(VPNUServer server) {
        // The field is set before saving, so this process sees the new server even if writing the
        // JSON fails.
        lastConfiguredServer = server;
        try {
            // These keys are the ones the VPNUServer constructor reads, plus "icon_url". free and
            // streaming are not saved, so a restored server has both false.
            JSONObject json = new JSONObject()
                    .put("region", server.getRegion())
                    .put("name", server.getName())
                    .put("description", server.getDescription())
                    .put("priority", server.getPriority())
                    .put("is_vps", server.isVps())
                    .put("is_optimal", server.isOptimal())
                    .put("icon_url", server.getIconUrl());
            KSPreferencesManager.getInstance().saveJSONPreference(LAST_CONFIGURED_SERVER_PREF, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never set back to null in this class, so it stays true once getService has succeeded.
     */
    private boolean isServiceBound() {
        return service != null;
    }

    private IVpnService getService() throws KSException {
        // The connection is asked on every call, so each call uses its current service.
        IVpnService connected = VpnServiceConnection.getInstance().getVpnService(context);
        if (connected == null) {
            throw new KSException(new KSDefaultResponse(-1, "Can't connect to the VPN service"));
        }
        service = connected;
        return connected;
    }

    /**
     * A RemoteException from getLastError reaches the caller's catch and becomes a KSException
     * with code -1. Example: result 5 with no error text gives "VPN service error 5".
     */
    private static void check(int result, IVpnService service) throws KSException, RemoteException {
        if (result != SUCCESS) {
            String error = service.getLastError();
            throw new KSException(new KSDefaultResponse(result, error != null ? error : "VPN service error " + result));
        }
    }
}
