/*
 * Builds alert dialogs and toasts through static helpers on the companion object, each taking the
 * Context to use.
 */
package io.meltavel.metashield.vpn.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShowMsgManager @Inject constructor(private val context: Context) {
    companion object {
        /**
         * Returns the created dialog without showing it, so the caller must call show(). The
         * positive button is always added. The title and negative button are added only when their
         * text is neither null nor empty. A null callback leaves that button only closing the
         * dialog.
         */
        internal fun showAlertDialog(context: Context,
                            title: String? = null,
                            msg: String,
                            positiveBtnTitle: String,
                            positiveBtnCallback: Runnable? = null,
                            negativeBtnTitle: String? = null,
                            negativeBtnCallback: Runnable? = null): AlertDialog {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(msg)
            builder.setPositiveButton(positiveBtnTitle) { _, _ -> positiveBtnCallback?.run() }
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title)
            }
            if (!TextUtils.isEmpty(negativeBtnTitle)) {
                builder.setNegativeButton(negativeBtnTitle) { _, _ -> negativeBtnCallback?.run() }
            }
            return builder.create()
        }

        /**
         * These return the toast unshown, so the caller can show or cancel it later; the show
         * variants below display it at once.
         */
        internal fun getLongToast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_LONG)
        internal fun getShortToast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT)

        internal fun showLongToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }

        internal fun showShortToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
