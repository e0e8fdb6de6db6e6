// STAND-IN for the TUN device (stubs/, not the real engine). A device build wraps the descriptor
// that builder.establish() returns and closes it in close(); establish() needs the system VPN
// service, which Robolectric does not have, so this stand-in opens nothing: it hands back a device
// that carries no packets, and closing it does nothing.
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.tun;

import android.net.VpnService;

public final class TunDevice {
    private TunDevice() {
    }

    /**
     * @return the opened device, or null when none can be had (as establish() returns null).
     */
    public static TunDevice establish(VpnService.Builder builder) {
        return new TunDevice();
    }

    public void close() {
    }
}
