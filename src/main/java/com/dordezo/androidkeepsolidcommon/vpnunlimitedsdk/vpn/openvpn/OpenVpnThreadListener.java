package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

/**
 * Told when the OpenVPN process fails to run or read (onError) and when its run has ended.
 */
public interface OpenVpnThreadListener {
    void onError(Exception e);

    void onFinished();
}
