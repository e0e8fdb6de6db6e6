/*
 * An immutable snapshot of account connection data: real and virtual IP, server, connection flag,
 * time left and expiry.
 */
package io.meltavel.metashield.vpn.utils.models

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

data class AccountStatusModel(val realIP: String, val virtualIP: String? = "",
    val server: VPNUServer? = null, val isConnectionEnabled: Boolean, val timeLeft: String,
    val expired: Boolean)
