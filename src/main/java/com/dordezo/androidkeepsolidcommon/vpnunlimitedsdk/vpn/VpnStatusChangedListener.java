/*
 * Receives each status change that BaseVpnController.reportStatus passes on, outside its lock.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

public interface VpnStatusChangedListener {
    void onStatusChanged(VpnStatus status);
}
