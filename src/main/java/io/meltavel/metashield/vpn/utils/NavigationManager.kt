/*
 * Starts VpnActivity or SignInActivity from a given Context. Shorter overloads fill in false for
 * each flag they omit and delegate, so every path ends in the two-argument openVPNActivity or the
 * three-argument openSignInActivity. The no-activity-context flag adds NEW_TASK and SINGLE_TOP;
 * the logout flag adds a boolean extra.
 */
package io.meltavel.metashield.vpn.utils

import android.content.Context
import android.content.Intent

import io.meltavel.metashield.vpn.auth.SignInActivity
import io.meltavel.metashield.vpn.vpn.VpnActivity

class NavigationManager {
    companion object {
        /**
         * Put only when a logout alert is requested, and then always as true, so its absence means
         * no alert.
         */
        internal const val EXTRA_SHOW_SIGNOUT_ALERT = "EXTRA_SHOW_SIGNOUT_ALERT"

        internal fun openVPNActivity(context: Context) {
            openVPNActivity(context, false)
        }

        internal fun openVPNActivity(context: Context, isNoActivityContext: Boolean) {
            val intent = Intent(context, VpnActivity::class.java)
            // A non-Activity context, such as an application or service context, needs
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws; SINGLE_TOP reuses the activity if it
            // is already on top.
            if (isNoActivityContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
        }

        internal fun openSignInActivity(context: Context) {
            openSignInActivity(false, context, false)
        }

        internal fun openSignInActivity(needToShowLogoutAlert: Boolean, context: Context) {
            openSignInActivity(needToShowLogoutAlert, context, false)
        }

        internal fun openSignInActivity(context: Context, isNoActivityContext: Boolean) {
            openSignInActivity(false, context, isNoActivityContext)
        }

        /**
         * Unlike the two-argument overload taking context and a flag, the logout flag comes first
         * here.
         */
        internal fun openSignInActivity(needToShowLogoutAlert: Boolean, context: Context, isNoActivityContext: Boolean) {
            val intent = Intent(context, SignInActivity::class.java)
            if (needToShowLogoutAlert) {
                intent.putExtra(EXTRA_SHOW_SIGNOUT_ALERT, true)
            }
            if (isNoActivityContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
        }
    }
}
