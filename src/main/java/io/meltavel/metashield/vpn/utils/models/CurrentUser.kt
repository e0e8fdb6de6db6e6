/*
 * Holds the current user's email, password, temporary-account flag, account status, user info and
 * nullable last configured server. Every field is internal, and all of them except email can be
 * reassigned.
 */
package io.meltavel.metashield.vpn.utils.models

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

data class CurrentUser(internal val email: String, internal var password: String, internal var tempAccount: Boolean,
    internal var accountStatus: KSAccountStatus, internal var ksUserInfo: KSAccountUserInfo,
    internal var lastConfiguredServer: VPNUServer?)
