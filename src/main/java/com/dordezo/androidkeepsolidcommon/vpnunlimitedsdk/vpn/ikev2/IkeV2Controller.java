/*
 * Drives one IKEv2 tunnel at a time for the shared controller state machine. configure keeps the
 * IKEv2 part, and startEngine builds and starts a new tunnel whose reports go through
 * reportStatus. stopEngine stops and forgets that tunnel, and both engine methods are synchronized
 * on the single instance.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BaseVpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;

/**
 * Runs an IKEv2 tunnel for an Ikev2Configuration. The tunnel reports its states; when it assigns
 * the virtual address, the TUN device is opened with it (failure: 8, and the tunnel is stopped).
 */
public class IkeV2Controller extends BaseVpnController {
    private static IkeV2Controller instance;

    private Ikev2Configuration ikev2Configuration;
    private IkeV2Tunnel tunnel;

    private IkeV2Controller() {
    }

    /**
     * Created lazily under the class lock, so every caller shares one instance and one saved-state
     * key.
     */
    public static synchronized IkeV2Controller getInstance() {
        if (instance == null) {
            instance = new IkeV2Controller();
        }
        return instance;
    }

    @Override
    public boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.IKEV2;
    }

    @Override
    protected void configure(VpnConfiguration configuration) throws KSException {
        // Only copies the IKEv2 part; applyConfiguration has already checked the protocol is
        // IKEV2.
        ikev2Configuration = configuration.getIkev2Configuration();
    }

    @Override
    protected synchronized void startEngine(OpenVpnService vpnService) {
        final IkeV2Tunnel started = new IkeV2Tunnel(ikev2Configuration);
        tunnel = started;
        // The callback reads the address from started, the tunnel that raised the report, not from
        // the field.
        started.start(status -> {
            int code = status.getStatusCode();
            // On 5 the virtual address gets a /32 prefix and the profile's DNS. If the device
            // fails, 8 is reported, which records the error and clears the enabled flag, and 5
            // itself is never passed on.
            if (code == 5 && !openTun(started.getVirtualAddress(), 32, ikev2Configuration.getDns())) {
                reportStatus(8);
                stopEngine();
                return;
            }
            reportStatus(code);
        });
    }

    @Override
    protected synchronized void stopEngine() {
        if (tunnel != null) {
            tunnel.stop();
            tunnel = null;
        }
    }

    @Override
    public String getServerRegion() {
        return ikev2Configuration == null ? null : ikev2Configuration.getServerRegion();
    }

    @Override
    public String getProfileName() {
        return ikev2Configuration == null ? null : ikev2Configuration.getProfileName();
    }

    @Override
    public String getLogPath() {
        return ikev2Configuration == null ? null : ikev2Configuration.getLogPath();
    }
}
