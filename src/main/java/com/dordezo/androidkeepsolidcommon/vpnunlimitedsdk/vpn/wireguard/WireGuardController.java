/*
 * Runs WireGuard as one engine behind BaseVpnController. configure stores the parsed
 * configuration; startEngine opens the TUN device from it and starts a WireGuardTunnel whose
 * status callbacks go to reportStatus; stopEngine stops that tunnel. configure must run before
 * startEngine, which reads the stored configuration without a null check.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BaseVpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;

/**
 * Runs a WireGuard tunnel. The TUN device is opened with the configured interface address
 * before the tunnel is brought up (failure: 8); the tunnel then reports its handshake.
 */
public class WireGuardController extends BaseVpnController {
    private static WireGuardController instance;

    private WireGuardConfiguration wireGuardConfiguration;
    private WireGuardTunnel tunnel;

    private WireGuardController() {
    }

    /**
     * Lazily creates the single shared controller; synchronized so that two first callers cannot
     * create two instances.
     */
    public static synchronized WireGuardController getInstance() {
        if (instance == null) {
            instance = new WireGuardController();
        }
        return instance;
    }

    @Override
    public boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.WIREGUARD;
    }

    @Override
    protected void configure(VpnConfiguration configuration) throws KSException {
        wireGuardConfiguration = configuration.getWireguardConfiguration();
    }

    @Override
    protected synchronized void startEngine(OpenVpnService vpnService) {
        // If the TUN fails to open, no tunnel is created, so stopEngine has nothing to stop.
        if (!openTun(wireGuardConfiguration.getAddress(), wireGuardConfiguration.getPrefixLength(), wireGuardConfiguration.getDns())) {
            reportStatus(8);
            return;
        }
        // 5 is reported once the TUN is open and before the tunnel starts; later codes come from
        // the tunnel's callback.
        reportStatus(5);
        tunnel = new WireGuardTunnel(wireGuardConfiguration);
        tunnel.start(status -> reportStatus(status.getStatusCode()));
    }

    @Override
    protected synchronized void stopEngine() {
        // Synchronized with startEngine, so a stop cannot run while a start is half done. Clearing
        // tunnel makes a second stop do nothing.
        if (tunnel != null) {
            tunnel.stop();
            tunnel = null;
        }
    }

    @Override
    public String getServerRegion() {
        // Null before any configure, and also until the description has been set on the
        // configuration.
        return wireGuardConfiguration == null ? null : wireGuardConfiguration.getServerDescription();
    }

    @Override
    public String getProfileName() {
        return wireGuardConfiguration == null ? null : wireGuardConfiguration.getServerName();
    }

    @Override
    public String getLogPath() {
        return null;
    }
}
