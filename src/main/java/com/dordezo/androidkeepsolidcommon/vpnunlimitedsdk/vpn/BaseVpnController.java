package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.tun.TunDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The state machine the three engines share. A configuration must be applied before connect()
 * (hasConfiguration() tells whether one is); connect() marks the VPN enabled and reports 2,
 * startVpn() starts the engine, whose reports move the status on. disconnect() stops the engine,
 * clears the enabled flag and reports 1. An engine that stops by itself while enabled reports 1
 * with the flag still set, so the service restarts it; a failure (8, 9, 10) clears the flag.
 * The configuration and the flag are kept in the preferences, so a restarted process resumes.
 */
public abstract class BaseVpnController implements VpnController {
    protected Context context;
    protected OpenVpnThreadListener openVpnListener;
    private VpnStatusChangedListener statusListener;
    private VpnConfiguration configuration;
    private OpenVpnService vpnService;
    private TunDevice tun;
    private volatile boolean vpnEnabled;
    private volatile int statusCode = 1;
    private boolean killSwitchEnabled;
    private String lastError;

    /** Reads the engine's part of the configuration; throws when it is absent or unusable. */
    protected abstract void configure(VpnConfiguration configuration) throws KSException;

    /** Starts the engine; its progress comes back through reportStatus. */
    protected abstract void startEngine(OpenVpnService vpnService) throws KSException;

    /** Stops the engine; no reports follow. */
    protected abstract void stopEngine();

    /**
     * Also takes back the configuration and the enabled flag kept before the process ended, so the
     * service can restart the VPN.
     */
    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        JSONObject state = KSPreferencesManager.getInstance().getJSONPreference(stateKey());
        if (configuration != null || state == null || !state.has("configuration")) {
            return;
        }
        try {
            VpnConfiguration saved = VpnConfiguration.fromJson(state.getString("configuration"));
            configure(saved);
            configuration = saved;
            vpnEnabled = state.optBoolean("enabled");
        } catch (JSONException | KSException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private String stateKey() {
        return "VPN_CONTROLLER_STATE_" + getClass().getSimpleName();
    }

    private void saveState() {
        try {
            JSONObject state = new JSONObject().put("enabled", vpnEnabled);
            if (configuration != null) {
                state.put("configuration", configuration.toJson());
            }
            KSPreferencesManager.getInstance().saveJSONPreference(stateKey(), state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void applyConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        if (vpnConfiguration == null || !supportsProtocol(vpnConfiguration.getVpnuProtoConfig().getProtocolType())) {
            throw new KSException(new KSDefaultResponse(4003, "The configuration does not suit this engine"));
        }
        configure(vpnConfiguration);
        configuration = vpnConfiguration;
        saveState();
    }

    @Override
    public boolean hasConfiguration() {
        return configuration != null;
    }

    @Override
    public void connect() throws KSException {
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(4001, "You should setup with valid configuration first!"));
        }
        lastError = null;
        vpnEnabled = true;
        saveState();
        reportStatus(2);
    }

    @Override
    public synchronized void startVpn(VpnService vpnService) throws KSException {
        this.vpnService = (OpenVpnService) vpnService;
        stopEngine();
        closeTun();
        startEngine(this.vpnService);
    }

    @Override
    public void reconnect() throws KSException {
        stopEngine();
        closeTun();
        if (vpnEnabled && vpnService != null) {
            reportStatus(2);
            startEngine(vpnService);
        }
    }

    @Override
    public void disconnect() {
        vpnEnabled = false;
        saveState();
        stopEngine();
        closeTun();
        reportStatus(1);
    }

    /**
     * Drops the running engine and waits for a network (11); the enabled flag and the
     * configuration stay.
     */
    @Override
    public void reset() {
        stopEngine();
        closeTun();
        reportStatus(11);
    }

    @Override
    public void release() {
        stopEngine();
        closeTun();
    }

    @Override
    public void clearConfiguration() {
        configuration = null;
        saveState();
    }

    @Override
    public void setKillSwitchEnabled(boolean enabled) {
        killSwitchEnabled = enabled;
    }

    @Override
    public void setOpenVpnListener(OpenVpnThreadListener openVpnListener) {
        this.openVpnListener = openVpnListener;
    }

    @Override
    public void setStatusListener(VpnStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    @Override
    public VpnStatus getVpnStatus() {
        return new VpnStatus(statusCode);
    }

    @Override
    public boolean isVpnEnabled() {
        return vpnEnabled;
    }

    /**
     * Takes a status from the engine. Reports after a stop (flag cleared) are dropped, except 1.
     */
    protected void reportStatus(int code) {
        VpnStatusChangedListener listener;
        synchronized (this) {
            if ((!vpnEnabled && code != 1 && code != 11) || code == statusCode) {
                return;
            }
            if (code >= 8 && code <= 10) {
                lastError = new VpnStatus(code).toString();
                vpnEnabled = false;
                saveState();
            }
            statusCode = code;
            listener = statusListener;
        }
        if (listener != null) {
            listener.onStatusChanged(new VpnStatus(code));
        }
    }

    /**
     * Opens the TUN device with the tunnel's address, a default route and the DNS servers.
     *
     * @return false when the device could not be opened (the caller reports 8).
     */
    protected boolean openTun(String address, int prefixLength, JSONArray dns) {
        try {
            VpnService.Builder builder = vpnService.getVpnBuilder()
                    .setSession(getProfileName() == null ? "VPN" : getProfileName())
                    .addAddress(InetAddress.getByName(address), prefixLength)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0);
            for (int i = 0; dns != null && i < dns.length(); i++) {
                builder.addDnsServer(InetAddress.getByName(dns.optString(i)));
            }
            closeTun();
            tun = TunDevice.establish(builder);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            lastError = e.getMessage();
            tun = null;
        }
        return tun != null;
    }

    private void closeTun() {
        if (tun != null) {
            tun.close();
            tun = null;
        }
    }
}
