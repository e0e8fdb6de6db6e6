package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

/**
 * STAND-IN for the WireGuard engine (stubs/, not the real engine): it sends no packets. On its own
 * thread it reports what a real backend reports for the configuration it gets: 6 (peer and
 * allowed IPs set) and 7 (handshake done), or 8 when the key pair is the same key on both ends.
 * It then stays up until stop(); nothing is reported after stop().
 */
class WireGuardTunnel {
    private final WireGuardConfiguration configuration;
    private volatile boolean stopped;

    WireGuardTunnel(WireGuardConfiguration configuration) {
        this.configuration = configuration;
    }

    void start(VpnStatusChangedListener listener) {
        new Thread(() -> {
            int[] states = configuration.getPrivateKey().equals(configuration.getPeerPublicKey()) ? new int[]{8} : new int[]{6, 7};
            for (int state : states) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                if (stopped) return;
                listener.onStatusChanged(new VpnStatus(state));
            }
        }, "WireGuardTunnel").start();
    }

    void stop() {
        stopped = true;
    }
}
