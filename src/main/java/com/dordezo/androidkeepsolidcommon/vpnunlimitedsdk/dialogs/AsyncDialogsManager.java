package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.concurrent.CountDownLatch;

import vpn.actions.VpnActions;

/**
 * Shows a DialogActivity from a context without a window (the VPN service, which may run in its
 * own process) and blocks the calling thread until the user has answered; the answer comes back
 * through a ResultReceiver. Never call it on the main thread.
 */
public class AsyncDialogsManager {
    private AsyncDialogsManager() {
    }

    /**
     * @return true when the user accepted (the TUN error notice is accepted with its OK button).
     */
    public static boolean showDialog(Context context, DialogActivity.DIALOG dialog) throws InterruptedException {
        final CountDownLatch answered = new CountDownLatch(1);
        final boolean[] accepted = new boolean[1];
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                accepted[0] = resultCode == DialogActivity.RESULT_OK;
                answered.countDown();
            }
        };
        Intent intent = new Intent(context, DialogActivity.class)
                .setAction(VpnActions.getInstance().launchIntentAction)
                .putExtra(DialogActivity.EXTRA_DIALOG, dialog.name())
                .putExtra(DialogActivity.EXTRA_RESULT_RECEIVER, receiver)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        answered.await();
        return accepted[0];
    }
}
