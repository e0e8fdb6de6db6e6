/*
 * Base for injected fragments. It provides the injected ViewModelFactory and a hook through which
 * the activity pushes the status-bar inset. It also has helpers for a progress dialog, a
 * no-internet toast, the soft keyboard, switching screens through the activity's
 * IActivityCallbacks, and sizing a status-bar spacer. The progress helpers depend on a flag that
 * follows the save-state lifecycle.
 */
package io.meltavel.metashield.vpn.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import dagger.android.support.DaggerFragment
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.utils.ProgressDialog
import io.meltavel.metashield.vpn.utils.ShowMsgManager
import javax.inject.Inject

abstract class BaseFragment : DaggerFragment() {

    @Inject
    protected lateinit var viewModelFactory: ViewModelFactory

    internal abstract val layoutRes: Int

    /**
     * True from onSaveInstanceState until the next onResume; while true, the progress dialog is
     * neither shown nor hidden, because dialog transactions committed after state is saved throw.
     */
    private var isInstanceStateSaved: Boolean = false

    /**
     * BaseActivity calls this on its default fragment with the top inset in pixels; it does
     * nothing unless overridden.
     */
    internal open fun onTopInsetSet(height: Int) {}

    override fun onResume() {
        super.onResume()
        isInstanceStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isInstanceStateSaved = true
    }

    protected fun showProgressbarDialog() {
        if (isInstanceStateSaved) {
            return
        }
        // The tag check keeps repeated calls from stacking dialogs, and executing pending
        // transactions at once makes the new dialog findable by tag on the next call.
        if (childFragmentManager.findFragmentByTag(PROGRESS_TAG) == null) {
            ProgressDialog().show(childFragmentManager, PROGRESS_TAG)
            childFragmentManager.executePendingTransactions()
        }
    }

    protected fun hideProgressbarDialog() {
        if (isInstanceStateSaved) {
            return
        }
        val progressDialog = childFragmentManager.findFragmentByTag(PROGRESS_TAG)
        if (progressDialog != null) {
            (progressDialog as ProgressDialog).dismissAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        }
    }

    protected fun showMsgNoInternet() {
        activity?.let {
            ShowMsgManager.showLongToast(it, it.resources.getString(R.string.S_INTERNET_PROBLEM))
        }
    }

    protected fun showKeyboard() {
        val inputManager =
            activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    protected fun hideKeyboard() {
        val inputManager =
            activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            0
        )
    }

    /**
     * Maps a screen name to the matching IActivityCallbacks method; an unknown name, or an
     * activity that doesn't implement the interface, switches nothing, but the keyboard is still
     * hidden.
     */
    protected fun showFragment(newFragment: String) {

        when {
            newFragment == "VpnFragment" -> (activity as? IActivityCallbacks)?.showVpnFragment()
            newFragment == "ServersFragment" -> (activity as? IActivityCallbacks)?.showServersFragment()
            newFragment == "SettingsFragment" -> (activity as? IActivityCallbacks)?.showSettingsFragment()
            newFragment == "PurchaseFragment" -> (activity as? IActivityCallbacks)?.showSubscriptionsFragment()
            newFragment == "KillSwitchFragment" -> (activity as? IActivityCallbacks)?.showKillswitchFragment()
            newFragment == "ProtocolsFragment" -> (activity as? IActivityCallbacks)?.showProtocolsFragment()
        }
        hideKeyboard()
    }

    protected fun applyStatusBarSpacerHeight(view: View) {
        try {
            val params = view.layoutParams
            if (activity != null) {
                // Copies the height BaseActivity recorded; if the cast or resize throws, the catch
                // leaves the view as it was.
                params.height = (activity!! as BaseActivity).statusBarHeight
            }
            view.layoutParams = params

        } catch (ex: Exception) {
            // The spacer keeps its current height if it cannot be resized
        }
    }

    companion object {
        const val PROGRESS_TAG = "progress_bar"
    }
}
