package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Translucent activity that shows one dialog of the SDK for AsyncDialogsManager and sends the
 * answer to the caller's ResultReceiver when it finishes (RESULT_OK when accepted): the system
 * VPN consent screen (VPN_PERMISSION), or the notice that the VPN interface could not be created
 * (TUN_ERROR).
 */
public class DialogActivity extends Activity {
    public enum DIALOG {
        TUN_ERROR, VPN_PERMISSION
    }

    static final String EXTRA_DIALOG = "DIALOG";
    static final String EXTRA_RESULT_RECEIVER = "RESULT_RECEIVER";
    private static final int VPN_PERMISSION_REQUEST = 1;

    private boolean accepted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (DIALOG.VPN_PERMISSION.name().equals(getIntent().getStringExtra(EXTRA_DIALOG))) {
            Intent consent = VpnService.prepare(this);
            if (consent == null) {
                accepted = true;
                finish();
            } else {
                startActivityForResult(consent, VPN_PERMISSION_REQUEST);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("The VPN interface could not be created. Restart the device and try again.")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> accepted = true)
                    .setOnDismissListener(dialog -> finish())
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        accepted = requestCode == VPN_PERMISSION_REQUEST && resultCode == RESULT_OK;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
        if (isFinishing() && receiver != null) {
            receiver.send(accepted ? RESULT_OK : RESULT_CANCELED, null);
        }
    }
}
