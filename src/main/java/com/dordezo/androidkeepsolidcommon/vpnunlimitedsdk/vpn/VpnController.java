/*
 * Declares the operations a VPN engine exposes to the rest of the SDK: setup with an Android
 * Context, starting against a VpnService, applying a VpnConfiguration, and then connecting,
 * reconnecting, disconnecting, resetting or releasing it. It also covers listener registration, a
 * kill-switch toggle, protocol support checks, and queries for status, last error, region, profile
 * name and log path. The connect, reconnect, start and apply-configuration calls report failures
 * as KSException.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

public interface VpnController {
    void initialize(Context context);

    void startVpn(VpnService vpnService) throws KSException;

    void applyConfiguration(VpnConfiguration vpnConfiguration) throws KSException;

    void setOpenVpnListener(OpenVpnThreadListener openVpnListener);

    boolean hasConfiguration();

    void connect() throws KSException;

    boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType);

    void reconnect() throws KSException;

    void setKillSwitchEnabled(boolean enabled);

    void reset();

    void disconnect();

    void clearConfiguration();

    void release();

    String getLastError();

    void setStatusListener(VpnStatusChangedListener statusListener);

    String getServerRegion();

    String getProfileName();

    VpnStatus getVpnStatus();

    boolean isVpnEnabled();

    String getLogPath();
}
