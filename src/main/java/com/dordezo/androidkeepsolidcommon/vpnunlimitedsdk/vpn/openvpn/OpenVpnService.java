package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;

/**
 * What the engines need from the VPN service (a TUN builder, socket protection) and the service
 * operations that the binder exposes.
 */
public interface OpenVpnService {
    VpnService.Builder getVpnBuilder();

    boolean protect(int socket);

    void clearConfiguration();

    boolean isVpnEnabled();

    void notifyTrustedNetworksListChanged();

    void setReconnectMode(VPNUReconnectMode vpnReconnectMode);
}
