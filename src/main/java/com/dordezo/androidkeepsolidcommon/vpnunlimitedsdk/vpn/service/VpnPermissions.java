package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;

/**
 * The user's consent to this app's VPN (VpnService.prepare).
 */
public class VpnPermissions {
    private VpnPermissions() {
    }

    public static boolean isPermissionGranted(Context context) {
        return VpnService.prepare(context) == null;
    }

    /**
     * Asks the user through DialogActivity and blocks until the answer; never call it on the main
     * thread.
     *
     * @return true when the user granted the permission.
     */
    public static boolean requestPermission(Context context) {
        try {
            return AsyncDialogsManager.showDialog(context, DialogActivity.DIALOG.VPN_PERMISSION);
        } catch (InterruptedException e) {
            return false;
        }
    }
}
