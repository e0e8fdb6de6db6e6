package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

/**
 * STAND-IN for the IKEv2 engine (stubs/, not the real engine): it sends no packets. On its own
 * thread it reports the states a real IKEv2 negotiation goes through for the configuration it
 * gets: 2 (IKE_SA_INIT), 3 (IKE_AUTH; 9 when the profile has no gateway, user name or password),
 * 4 (configuration payload), 5 (virtual address assigned), 6 (CHILD_SA routes), 7 (established).
 * It then stays up until stop(); nothing is reported after stop().
 */
class IkeV2Tunnel {
    private final Ikev2Configuration configuration;
    private volatile boolean stopped;

    IkeV2Tunnel(Ikev2Configuration configuration) {
        this.configuration = configuration;
    }

    String getVirtualAddress() {
        return "10.10.0.2";
    }

    void start(VpnStatusChangedListener listener) {
        new Thread(() -> {
            boolean credentials = !configuration.getServerAddress().isEmpty()
                    && !configuration.getUsername().isEmpty() && !configuration.getPassword().isEmpty();
            int[] states = credentials ? new int[]{2, 3, 4, 5, 6, 7} : new int[]{2, 3, 9};
            for (int state : states) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                if (stopped) return;
                listener.onStatusChanged(new VpnStatus(state));
            }
        }, "IkeV2Tunnel").start();
    }

    void stop() {
        stopped = true;
    }
}
