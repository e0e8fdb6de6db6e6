/*
 * Receives ConnectionState updates, such as the linker failure raised by OpenVpnThread.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

interface StateListener {

    void onStateChanged(final ConnectionState state);

}
