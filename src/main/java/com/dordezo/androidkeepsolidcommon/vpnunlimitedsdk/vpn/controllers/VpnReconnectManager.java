/*
 * Keeps the VPN on or off as the device's network changes, following a stored reconnect mode, a
 * list of trusted Wi‑Fi names and a cellular-trusted flag. init must run first: it loads these
 * settings, stores the system services and the VpnControl callback, and subscribes to network
 * events. Each event schedules handleNetworkChange on the main looper 1.5 s later. That method
 * classifies the network, decides whether to disable, enable or retry the VPN, and calls back into
 * VpnControl. onVpnStatusChanged supplies the VPN status code these decisions read, and starts a
 * 35 s watchdog when the code becomes 2.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VpnReconnectManager
{
    /**
     * Kind of network the last check found. Wi‑Fi is split by whether its saved configuration uses
     * key management or a WEP key, and any other connected type counts as unprotected Wi‑Fi.
     */
    enum ConnectionState
    {
        CONNECTED_WIFI_PROTECTED,
        CONNECTED_WIFI_UNPROTECTED,
        CONNECTED_MOBILE,
        DISCONNECTED
    }

    private static VpnReconnectManager instance;

    /**
     * Static and null until the first check, so the first connected check always counts as a
     * change of network.
     */
    private static ConnectionState connectionState;

    private WifiManager wifiManager;
    private Handler disconnectHandler;
    private Handler reconnectHandler;
    private Handler retryHandler;
    /**
     * Each flag is true while a post on its handler may still be queued. The cancel methods only
     * clear a handler when its flag is set, and the posted runnables clear the flag when they run.
     */
    private boolean disconnectPending = true;
    private boolean reconnectPending = true;
    private boolean retryPending = true;

    private ArrayList<String> trustedNetworks;
    private boolean cellularTrusted;

    /**
     * Set by setReconnectMode so that the next check acts even when the network type did not
     * change; that check clears it once it is used.
     */
    private boolean forceReconnect = false;

    /**
     * Last code from onVpnStatusChanged. Codes 0, 1 and 11 count as not in progress, 2 arms the
     * disconnect watchdog, and 11 is the only code in which an allowed network leads straight to
     * enableVPN.
     */
    private int vpnStatusCode;

    private VPNUReconnectMode reconnectMode;
    private ConnectivityManager connectivityManager;

    private VpnControl vpnControl;

    private VpnReconnectManager()
    {
    }

    /**
     * Posts one enable attempt 3 s later and replaces any earlier pending retry. The conditions
     * are checked again when it runs, so it fires only if the VPN is still idle, the network is
     * still untrusted and configuration setup is complete.
     */
    private void scheduleRetry()
    {
        cancelRetryTimer();

        if (retryHandler == null)
            retryHandler = new Handler(Looper.getMainLooper());

        try
        {
            retryPending = true;
            retryHandler.postDelayed(() ->
            {
                retryPending = false;
                if (!isVpnInProgress() && !isCurrentNetworkTrusted() && vpnControl.isConfigurationSetupCompleted())
                    tryEnableVpn();
            }, 3000);
        }
        catch (IllegalStateException ignore)
        {
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every post on this handler, which only ever carries
     * the disconnect timer.
     */
    private void cancelDisconnectTimer()
    {
        if (disconnectHandler != null && disconnectPending)
        {
            disconnectPending = false;
            disconnectHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setStatusCode(int statusCode)
    {
        vpnStatusCode = statusCode;
    }

    private void cancelReconnectTimer()
    {
        if (reconnectHandler != null && reconnectPending)
        {
            reconnectPending = false;
            reconnectHandler.removeCallbacksAndMessages(null);
        }
    }

    private void cancelRetryTimer()
    {
        if (retryHandler != null && retryPending)
        {
            retryPending = false;
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs after the status code has stayed 2 for 35 s. With a network, it re-checks the network
     * and then restarts the VPN by disabling and enabling it in turn. With no network, it hands
     * over to onReconnectRequested on a separate thread. Any other status does nothing.
     */
    private void handleDisconnectTimeout()
    {
        if (vpnStatusCode == 2 && isNetworkConnected())
        {
            handleNetworkChange();
            disableVpn();
            tryEnableVpn();
        }
        else if (vpnStatusCode == 2 && connectionState == ConnectionState.DISCONNECTED)
            disableVpnAfterWait();
    }

    private void disableVpn()
    {
        vpnControl.disableVPN();
    }

    /**
     * Runs disableVPN on a new thread so the main-looper callbacks that call it are not held up.
     */
    private void disableVpnAsync()
    {
        new Thread(this::disableVpn, "DisablerThread").start();
    }

    private void disableVpnAfterWait()
    {
        new Thread(() -> vpnControl.onReconnectRequested(), "DisablerWaitThread").start();
    }

    /**
     * Enable failures are only printed; no retry is scheduled from here.
     */
    private void tryEnableVpn()
    {
        try
        {
            vpnControl.enableVPN();
        }
        catch (KSException e)
        {
            e.printStackTrace();
        }
    }

    private VPNUReconnectMode loadReconnectMode()
    {
        return VPNUReconnectMode.fromInt(KSPreferencesManager.getInstance().getIntPreference("VPNU_LAST_RECONNECT_MODE"));
    }

    /**
     * Copies the stored set into a new list, so an absent preference gives an empty list rather
     * than null.
     */
    private ArrayList<String> loadTrustedNetworks()
    {
        ArrayList<String> nets = new ArrayList<>();
        Set<String> strings = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if (strings != null)
            nets.addAll(strings);
        nets.toString();
        return nets;
    }

    public static VpnReconnectManager getInstance()
    {
        if (instance == null)
            instance = new VpnReconnectManager();

        return instance;
    }

    /**
     * Without an active connected network only the DISCONNECTED path runs. Otherwise the network
     * is classified, and the reconnect-mode or trusted-network rules run.
     */
    private void handleNetworkChange()
    {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            final ConnectionState prevConState = connectionState;
            // Example: Wi‑Fi saved with WPA_PSK gives CONNECTED_WIFI_PROTECTED, and an ethernet
            // link gives CONNECTED_WIFI_UNPROTECTED.
            switch (activeNetwork.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                    connectionState = isCurrentWifiSecured() ? ConnectionState.CONNECTED_WIFI_PROTECTED : ConnectionState.CONNECTED_WIFI_UNPROTECTED;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connectionState = ConnectionState.CONNECTED_MOBILE;
                    break;
                default:
                    connectionState = ConnectionState.CONNECTED_WIFI_UNPROTECTED;
                    break;
            }
            if (prevConState != null)
                prevConState.name();
            connectionState.name();
            boolean currentNetworkTrusted = isCurrentNetworkTrusted();
            trustedNetworks.toString();

            boolean allowReconnect;
            // OFF allows only a return from DISCONNECTED. WIFI allows any Wi‑Fi, WIFI_UNPROTECTED
            // allows only unprotected Wi‑Fi, MOBILE allows only mobile, and any other mode allows
            // every network. Example: WIFI_UNPROTECTED on a WPA_PSK network gives false.
            switch (reconnectMode)
            {
                case OFF:
                    allowReconnect = prevConState == ConnectionState.DISCONNECTED;
                    break;
                case WIFI:
                    allowReconnect = connectionState != ConnectionState.CONNECTED_MOBILE;
                    break;
                case WIFI_UNPROTECTED:
                    allowReconnect = (connectionState != ConnectionState.CONNECTED_WIFI_PROTECTED && connectionState != ConnectionState.CONNECTED_MOBILE);
                    break;
                case MOBILE:
                    allowReconnect = connectionState == ConnectionState.CONNECTED_MOBILE;
                    break;
                default:
                    allowReconnect = true;
            }

            // With trusted networks configured, the decisions run on every check. Otherwise they
            // run only when the network type changed or forceReconnect is set. For example, a
            // repeat check that finds CONNECTED_MOBILE again with no trusted networks goes
            // straight to reportVpnState(false).
            final boolean connectionChanged = prevConState != connectionState || forceReconnect;
            final boolean hasTrusted = hasTrustedNetworks();
            if (connectionChanged || hasTrusted)
            {
                if (forceReconnect)
                    forceReconnect = false;
//          if no trust logic apply reconnect mode logic
                if (!hasTrusted)
                {
//              if reconnect mode is OFF and we were connected before -> disable VPN
                    if (reconnectMode == VPNUReconnectMode.OFF && prevConState != null && prevConState != ConnectionState.DISCONNECTED)
                    {
                        disableVpnAsync();
                        return;
                    }
//              if reconnect mode is neither ALWAYS nor OFF: disable on a channel that is not allowed, enable on an allowed one
                    else
                    {
                        // Example: in MOBILE mode, joining Wi‑Fi while the status is 2 is not
                        // allowed and the VPN is in progress. The VPN is therefore handed to
                        // onReconnectRequested, and the method returns without reporting state.
                        boolean isValidRM = reconnectMode != VPNUReconnectMode.OFF && reconnectMode != VPNUReconnectMode.ALWAYS;
                        if (isValidRM && !allowReconnect && isVpnInProgress())
                        {
                            disableVpnAfterWait();
                            return;
                        }
                        else if (vpnStatusCode == 11 && allowReconnect)
                            tryEnableVpn();
                    }
                }
//          if we have trust networks
                else
                {
//              if we are connected to a trusted network AND VPN is enabled -> Disable VPN immediately
                    if (currentNetworkTrusted && isVpnInProgress())
                        disableVpnAsync();
//              if VPN is off on an untrusted network -> try to enable it after a delay
                    if (!isVpnInProgress() && !currentNetworkTrusted)
                        scheduleRetry();
                }
            }
            // Reached on every connected check except the early returns above.
            vpnControl.reportVpnState(false);
        }
        else
        {
            // Recording DISCONNECTED makes the next connected check see a change, and in OFF mode
            // it makes allowReconnect true.
            connectionState = ConnectionState.DISCONNECTED;
            connectionState.name();
            if (reconnectMode == VPNUReconnectMode.OFF)
            {
                disableVpnAsync();
                return;
            }
            vpnControl.reportVpnState(true);
        }
    }

    private boolean isCellularTrusted()
    {
        return KSPreferencesManager.getInstance().getBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED");
    }


    /**
     * Mobile uses the cached cellularTrusted, while hasTrustedNetworks reads the preference live.
     * Wi‑Fi matches the unquoted SSID against the list. When there is no SSID, because Wi‑Fi is
     * off or not associated, the network is untrusted.
     */
    private boolean isCurrentNetworkTrusted()
    {
        if (hasTrustedNetworks())
        {
            if (connectionState == ConnectionState.CONNECTED_MOBILE) return cellularTrusted;
            else
            {
                String ssid = getCurrentSsid();
                if (trustedNetworks != null && ssid != null) return trustedNetworks.contains(ssid);
            }
        }
        return false;
    }

    private boolean hasTrustedNetworks()
    {
        return (trustedNetworks != null && trustedNetworks.size() > 0) || isCellularTrusted();
    }

    private boolean isVpnInProgress()
    {
        return vpnStatusCode != 0 && vpnStatusCode != 1 && vpnStatusCode != 11;
    }

    /**
     * The SSID is compared exactly as the connection reports it against each saved configuration's
     * SSID, without removing quotes. If no saved configuration matches, the network counts as
     * unprotected. A match is secured if it allows EAP, 802.1X or PSK key management, or has a
     * first WEP key.
     */
    private boolean isCurrentWifiSecured()
    {
        String ssidString = wifiManager.getConnectionInfo().getSSID();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        WifiConfiguration currentConfig = null;
        if (configuredNetworks != null)
        {
            for (WifiConfiguration config : configuredNetworks)
            {
                if (config != null && config.SSID != null && config.SSID.equals(ssidString))
                {
                    currentConfig = config;
                    break;
                }
            }
        }

        if (currentConfig == null)
            return false;

        return currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X) ||
                currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ||
                currentConfig.wepKeys[0] != null;
    }

    /**
     * Arms the 35 s watchdog for handleDisconnectTimeout; arming again replaces the pending one.
     */
    private void scheduleDisconnectTimeout()
    {
        cancelDisconnectTimer();

        if (disconnectHandler == null)
            disconnectHandler = new Handler(Looper.getMainLooper());

        try
        {
            disconnectPending = true;
            disconnectHandler.postDelayed(() ->
            {
                disconnectPending = false;
                handleDisconnectTimeout();
            }, 35 * 1000);
        }
        catch (IllegalStateException ignore)
        {
        }
    }

    /**
     * Each network event cancels the pending check before posting a new one. For example, onLost
     * followed by onAvailable 200 ms later yields a single handleNetworkChange, 1.5 s after the
     * second event.
     */
    private void scheduleNetworkCheck()
    {
        cancelReconnectTimer();

        if (reconnectHandler == null)
            reconnectHandler = new Handler(Looper.getMainLooper());

        try
        {
            reconnectPending = true;
            reconnectHandler.postDelayed(() ->
            {
                reconnectPending = false;
                handleNetworkChange();
            }, 1500L);
        }
        catch (IllegalStateException ignore)
        {
        }
    }

    /**
     * Must run before any other method, because every decision reads the services, settings and
     * callback stored here. Calling it twice registers a second listener.
     */
    public void init(Context context, VpnControl vpnControl)
    {
        this.vpnControl = vpnControl;
        reconnectMode = loadReconnectMode();
        trustedNetworks = loadTrustedNetworks();
        cellularTrusted = isCellularTrusted();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback()
            {
                @Override
                public void onAvailable(Network network)
                {
                    super.onAvailable(network);
                    scheduleNetworkCheck();
                }

                @Override
                public void onLost(Network network)
                {
                    super.onLost(network);
                    scheduleNetworkCheck();
                }
            };
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
        else
        {
            ConnectivityReceiver receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is invoked once directly so that an initial check is scheduled without
            // waiting for a broadcast.
            receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The new mode takes effect at once only when the status is 11. In that case forceReconnect
     * makes the check act even if the network type is unchanged; otherwise the mode applies from
     * the next check.
     */
    public void setReconnectMode(final VPNUReconnectMode reconnectMode)
    {
        reconnectMode.getStringName();
        this.reconnectMode = reconnectMode;
        if (vpnStatusCode == 11)
        {
            forceReconnect = true;
            handleNetworkChange();
        }
    }

    /**
     * The timer decisions compare against the previous code, so they must run before setStatusCode
     * overwrites it. Leaving 2 cancels the watchdog, and entering 2 arms it except on IKEV2.
     * Repeated reports of 2 do not re-arm it, so the 35 s runs from the first report.
     */
    public void onVpnStatusChanged(VpnStatus status, VPNUProtoConfig.ProtocolType protocolType)
    {
        status.toString();
        if (vpnStatusCode == 2 && status.getStatusCode() != vpnStatusCode)
            cancelDisconnectTimer();

        if (status.getStatusCode() == 2 && vpnStatusCode != status.getStatusCode() && protocolType != VPNUProtoConfig.ProtocolType.IKEV2)
            scheduleDisconnectTimeout();

        setStatusCode(status.getStatusCode());
    }

    /**
     * Removes one surrounding pair of quotes, so "\"Home\"" becomes Home. Returns null unless
     * Wi‑Fi is enabled and the supplicant state maps to CONNECTED or OBTAINING_IPADDR.
     */
    public String getCurrentSsid()
    {
        if (wifiManager != null && wifiManager.isWifiEnabled())
        {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null)
            {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR)
                {
                    String ssid = info.getSSID();
                    return ssid.replaceAll("^\"|\"$", "");
                }
            }
        }
        return null;
    }

    public boolean isNetworkConnected()
    {
        return connectionState != ConnectionState.DISCONNECTED;
    }

    /**
     * Call after the trusted list or the cellular flag changes. It re-runs the check at once on
     * the calling thread, and init must already have run.
     */
    public void reloadPreferences()
    {
        trustedNetworks = loadTrustedNetworks();
        cellularTrusted = isCellularTrusted();
        handleNetworkChange();
    }


    /**
     * Used only below Android M. Every broadcast feeds the same debounced check as the network
     * callback.
     */
    class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            scheduleNetworkCheck();
        }
    }

    /**
     * reportVpnState(true) is sent when no network is connected, and false after a connected
     * check. disableVPN and onReconnectRequested may be called off the main thread.
     */
    public interface VpnControl
    {
        void onReconnectRequested();

        void reportVpnState(boolean isDisabled);

        void disableVPN();

        void enableVPN() throws KSException;

        boolean isConfigurationSetupCompleted();
    }
}
