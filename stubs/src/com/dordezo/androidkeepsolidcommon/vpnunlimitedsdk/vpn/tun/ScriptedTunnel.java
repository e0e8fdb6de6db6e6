// STAND-IN part shared by the engine stand-ins (stubs/, not a real engine): on its own thread it
// reports, one by one, the states the engine would go through for its configuration, then stays
// up until stop(); nothing is reported after stop().
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.tun;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

public abstract class ScriptedTunnel {
    private volatile boolean stopped;

    /** The states a real engine would report for the configuration. */
    protected abstract int[] states();

    public void start(VpnStatusChangedListener listener) {
        new Thread(() -> {
            for (int state : states()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                if (stopped) return;
                listener.onStatusChanged(new VpnStatus(state));
            }
        }, getClass().getSimpleName()).start();
    }

    public void stop() {
        stopped = true;
    }
}
