// STAND-IN for the WireGuard engine (stubs/, not the real engine): it sends no packets. It reports
// what a real backend reports for the configuration it gets: 6 (peer and allowed IPs set) and
// 7 (handshake done), or 8 when the key pair is the same key on both ends.
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.tun.ScriptedTunnel;

class WireGuardTunnel extends ScriptedTunnel {
    private final WireGuardConfiguration configuration;

    WireGuardTunnel(WireGuardConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected int[] states() {
        return configuration.getPrivateKey().equals(configuration.getPeerPublicKey()) ? new int[]{8} : new int[]{6, 7};
    }
}
