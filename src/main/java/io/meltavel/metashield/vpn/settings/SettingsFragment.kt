/*
 * Runs the settings screen by binding SettingsViewModel to the FragmentSettingsBinding layout and
 * showing the model's LiveData: progress, protocol name, password field errors, kill switch row
 * visibility and alert text. Row clicks open other fragments, dialogs or external intents. One
 * layout holds two panels, the main settings panel and a change-password panel, and animations
 * swap between them. isChangePasswordOnScreen records which panel is shown, so a back press closes
 * the password panel first. The model is created in onCreate, so it must exist before onCreateView
 * builds the binding and attaches observers.
 */
package io.meltavel.metashield.vpn.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager

import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentSettingsBinding
import io.meltavel.metashield.vpn.utils.AnimationUtils
import io.meltavel.metashield.vpn.utils.ShowMsgManager

import java.util.Locale

import javax.inject.Inject

/**
 * this fragment is used as a screen for changing user settings
 */
class SettingsFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    /**
     * Set in onCreate from BaseFragment's viewModelFactory and read by the binding, every observer
     * and several click handlers.
     */
    private lateinit var model: SettingsViewModel
    private lateinit var binding: FragmentSettingsBinding
    /**
     * True only while the change-password panel is visible. showChangePasswordScreen sets it,
     * showSettingsScreen clears it, and onBackPressed reads it.
     */
    private var isChangePasswordOnScreen = false

    override val layoutRes: Int get() {
        return R.layout.fragment_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment through ViewModelProviders.of(this), so the same instance is
        // returned for this fragment rather than shared with the activity.
        model = ViewModelProviders.of(this, viewModelFactory)
                .get(SettingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.model = model
        // subscribe reads binding, so binding must be assigned first.
        subscribe()
        // The fragment's observers are attached before the model's own subscribe runs.
        model.subscribe()
        return binding.root
    }

    private fun subscribe() {
        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner) { isNeed ->
            if (isNeed != null && isNeed) {
                showProgressbarDialog()
            } else {

                hideProgressbarDialog()
            }
        }
        applyStatusBarSpacerHeight(binding.insetTopSpacer)
        applyStatusBarSpacerHeight(binding.insetTopSpacerPassChange)
        // The account type is read once when the view is created and is not observed, so a later
        // change shows only after the view is rebuilt.
        setViewStateBasedOnAccount(model.isTempAcc())

        // The close button goes through the activity's back handling instead of navigating
        // directly.
        binding.settingsClose.setOnClickListener { v -> activity?.onBackPressed() }
        binding.settingBtnLogout.setOnClickListener { v -> showLogOutDialog() }
        binding.settingsPurchaseClicker.setOnClickListener { v -> showFragment("PurchaseFragment") }
        binding.settingsChangePasswordClicker.setOnClickListener { v -> showChangePasswordScreen() }
        binding.settingsRateUsClicker.setOnClickListener { v -> showRateUsScreen() }
        binding.settingsProtocolsClicker.setOnClickListener { v -> showProtocolsScreen() }
        binding.settingsSupportClicker.setOnClickListener { v -> showEmailScreen() }
        binding.settingsKillswitchClicker.setOnClickListener { v -> showKillswitchScreen() }
        binding.btnUnsubscribe.setOnClickListener { v -> openPlaystoreAccount() }
        binding.migrateBtn.setOnClickListener { v -> model.doOnMigrate() }
        model.currentProtoNameLiveData.observe(viewLifecycleOwner) { protocolName -> binding.settingsProtocolsTvSecond.text = protocolName }
        // A null error text turns the layout's error state off, and a non-null text shows it. The
        // next two observers follow the same rule for the new and confirm fields.
        model.showErrorForCurrentPassLayoutLiveData.observe(viewLifecycleOwner) { errorText -> binding.changePasswordCurrentEtLayout.isErrorEnabled = errorText != null;binding.changePasswordCurrentEtLayout.error = errorText }
        model.showErrorForNewPasswordLayoutLiveData.observe(viewLifecycleOwner) { errorText -> binding.changePasswordNewPassEtLayout.isErrorEnabled = errorText != null;binding.changePasswordNewPassEtLayout.error = errorText }
        model.showErrorForConfirmPasswordLayoutLiveData.observe(viewLifecycleOwner) { errorText -> binding.changePasswordConfNewPassEtLayout.isErrorEnabled = errorText != null;binding.changePasswordConfNewPassEtLayout.error = errorText }
        // GONE removes the kill switch row from the layout, so the rows below it close the gap.
        model.showKillSwitchItemLiveData.observe(viewLifecycleOwner) { show -> if (show) binding.settingsKillswitchClicker.visibility = View.VISIBLE else binding.settingsKillswitchClicker.visibility = View.GONE }
        binding.changePasswordBackBtn.setOnClickListener { v -> showSettingsScreen() }
        // Pressing the keyboard's Done action on the confirm field submits like the confirm
        // button. Returning true consumes the action, and any other action is passed on.
        binding.changePasswordConfNewPassEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    model.confirmBtnClick()
                    return true
                }
                return false
            }
        })

        model.showAlertTextLiveData.observe(viewLifecycleOwner) { text: String? ->
            if (text == null) return@observe
            hideKeyboard()
            val context = activity
            // Success is recognised only when the text equals the S_PASS_CHANGED string. That text
            // shows a toast and returns to the settings panel, and any other text opens an error
            // dialog with a single OK button.
            if (text != context!!.getString(R.string.S_PASS_CHANGED)) {
                val title = context.getString(R.string.S_ERROR)
                val btnOkText = context.getString(R.string.S_OK)
                ShowMsgManager.showAlertDialog(context, title, text, btnOkText).show()
            } else {
                ShowMsgManager.showShortToast(context, text)
                showSettingsScreen()
            }
        }
    }

    private fun showEmailScreen() {
        // If no app can handle the send intent, startActivity throws, and the catch below shows a
        // no-email-app toast.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        emailIntent.type = "vnd.android.cursor.item/email"
        // EXTRA_EMAIL takes an array, so the single support address from the string provider
        // singleton is wrapped in one.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(KSStringProviderManager.getInstance().stringProvider.supportAddress))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.email_subject))
        emailIntent.putExtra(Intent.EXTRA_TEXT, supportEmailBody)
        try {
            startActivity(emailIntent)
        } catch (ex: Exception) {
            ShowMsgManager.showLongToast(activity!!, activity!!.getString(R.string.S_NO_EMAIL_APP))
        }
    }

    private fun showProtocolsScreen() {
        showFragment("ProtocolsFragment")
    }

    private fun showKillswitchScreen() {
        showFragment("KillSwitchFragment")
    }

    private fun showChangePasswordScreen() {
        // The flag is set before the animations start, so a back press during the transition
        // already closes this panel.
        isChangePasswordOnScreen = true
        AnimationUtils.hideSlideUpWithAlpha(binding.settingsLayout)
        AnimationUtils.showSlidedUpWithAlpha(binding.changePasswordLayout)
    }

    /**
     * For a temporary account, the email is made INVISIBLE, which keeps its space. The
     * change-password and logout rows are made GONE, and the temporary-account view is shown.
     * Registered accounts get the reverse.
     */
    private fun setViewStateBasedOnAccount(isTempAccount: Boolean) {
        if (isTempAccount) {
            binding.settingsTvEmail.visibility = View.INVISIBLE
            binding.settingsChangePasswordClicker.visibility = View.GONE
            binding.clTempAccountView.visibility = View.VISIBLE
            binding.settingsImgUser.setImageResource(R.drawable.img_unknown_user)
            binding.settingBtnLogout.visibility = View.GONE
        } else {
            binding.settingsTvEmail.visibility = View.VISIBLE
            binding.settingsChangePasswordClicker.visibility = View.VISIBLE
            binding.clTempAccountView.visibility = View.GONE
            binding.settingsImgUser.setImageResource(R.drawable.ic_loggedin_user)
            binding.settingBtnLogout.visibility = View.VISIBLE
        }
    }

    private fun showSettingsScreen() {
        isChangePasswordOnScreen = false
        // Fields are cleared each time the password panel closes, so reopening it starts empty.
        model.clearPasswordFields()
        AnimationUtils.hideSlideDownWithAlpha(binding.changePasswordLayout)
        AnimationUtils.showSlideDownWithAlpha(binding.settingsLayout)
    }

    private fun showRateUsScreen() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=io.meltavel.metashield.vpn")
        startActivity(intent)
    }

    /**
     * Non-null while a logout dialog is open. It stops repeated taps from stacking dialogs.
     */
    private var logoutDialog: AlertDialog? = null

    private fun showLogOutDialog() {
        if (logoutDialog != null) return
        val ctx = activity
        val dialogTitle = ctx!!.getString(R.string.S_INFORMATION)
        val dialogContent = ctx.getString(R.string.S_LOGOUT_CONFIRMATION)
        val ok = ctx.getString(R.string.S_YES_BTN)
        val cancel = ctx.getString(R.string.S_NO_BTN)
        // The positive button runs model.doOnLogOut, and the negative button only dismisses.
        logoutDialog = ShowMsgManager.showAlertDialog(ctx, dialogTitle, dialogContent,
                ok, Runnable { model.doOnLogOut() }, cancel)
        // Dismissal clears the field, so a later tap can build a new dialog.
        logoutDialog!!.setOnDismissListener { logoutDialog = null }
        logoutDialog!!.show()
    }

    /**
     * Built again on each call. The lines hold the feedback title and device model, the Android
     * release, a fixed app version, the model's email and the ISO 639-2 three-letter language
     * code, for example "eng".
     */
    private val supportEmailBody: String
        get() = activity!!.getString(R.string.feedback_email_body_title) + ' ' + Build.MODEL + "\n" +
                "Android version: " + Build.VERSION.RELEASE + "\n" +
                "App version: 1.1\n" +
                "Account: " + model.email.get() + "\n" +
                "Device language ISO: " + Locale.getDefault().isO3Language

    private fun openPlaystoreAccount() {
        try {
            // Opens the store's subscription page for this package.
            val appPackageName = context?.applicationContext?.packageName
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=${appPackageName}")))
        } catch (ex: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught here, and it shows a short toast.
            Toast.makeText(context, "Cant open the browser", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        }
    }

    /**
     * Returns true when the back press was used to close the password panel. Otherwise it returns
     * false so the caller handles the press.
     */
    override fun onBackPressed(): Boolean {
        if (isChangePasswordOnScreen) {
            showSettingsScreen()
            return true
        }

        return false
    }
}
