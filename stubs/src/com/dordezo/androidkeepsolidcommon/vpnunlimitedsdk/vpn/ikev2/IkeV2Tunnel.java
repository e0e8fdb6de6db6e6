// STAND-IN for the IKEv2 engine (stubs/, not the real engine): it sends no packets. It reports the
// states a real IKEv2 negotiation goes through for the configuration it gets: 2 (IKE_SA_INIT),
// 3 (IKE_AUTH; 9 when the profile has no gateway, user name or password), 4 (configuration
// payload), 5 (virtual address assigned), 6 (CHILD_SA routes), 7 (established).
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.tun.ScriptedTunnel;

class IkeV2Tunnel extends ScriptedTunnel {
    private final Ikev2Configuration configuration;

    IkeV2Tunnel(Ikev2Configuration configuration) {
        this.configuration = configuration;
    }

    String getVirtualAddress() {
        return "10.10.0.2";
    }

    @Override
    protected int[] states() {
        boolean credentials = !configuration.getServerAddress().isEmpty()
                && !configuration.getUsername().isEmpty() && !configuration.getPassword().isEmpty();
        return credentials ? new int[]{2, 3, 4, 5, 6, 7} : new int[]{2, 3, 9};
    }
}
