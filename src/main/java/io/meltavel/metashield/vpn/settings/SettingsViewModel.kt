package io.meltavel.metashield.vpn.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseViewModel
import io.meltavel.metashield.vpn.base.ViewModelFactory
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The `SettingsViewModel` class in the `io.meltavel.metashield.vpn.settings`
 * package is a view model class for managing settings-related data and
 * actions. **This class contains constants such as `PASSWORD_ET_ID`,
 * `NEW_PASSWORD_ET_ID`, and `CONF_NEW_PASSWORD_ET_ID` for identifying password
 * fields. It also contains several live data objects for showing or hiding
 * UI elements, error messages, showing progress bars, displaying the current
 * protocol name, and showing alert texts. The class contains observable fields
 * for email, expires, currentPass, newPass, and newPassConf. It also contains
 * functions for subscribing to data, handling logout and migration, checking
 * the current protocol name, checking the kill switch feature, and handling the
 * confirm button click event. The class also contains functions for checking
 * if the current user has a temporary account and for checking if the entered
 * passwords are valid and the current one matches the saved password. It also
 * contains functions for handling text changed event for password fields and
 * for clearing all favorites servers. Finally, it contains a
 * `clearPasswordFields` function for clearing all password fields.**
 * 
 * @param context - The context is used to access system resources, such as the
 * Package Manager and string resources.
 * @param ksApi - The `ksApi` parameter is an instance of the `DordeZoApi`
 * class, which provides the API calls needed for logout, password change and
 * authentication.
 * @param sharedPrefManager - `SharedPrefManager` is a shared preference manager
 * class that handles saving and retrieving data from the device's shared
 * preferences.
 */
class SettingsViewModel(

    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : BaseViewModel() {

    val showVpnFragmentLiveData = MutableLiveData<Boolean>()
    val showSignInActivityLiveData = MutableLiveData<Boolean>()
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()

    val showErrorForCurrentPassLayoutLiveData = MutableLiveData<String>()
    val showErrorForNewPasswordLayoutLiveData = MutableLiveData<String>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String>()

    val showKillSwitchItemLiveData = MutableLiveData<Boolean>()
    val currentProtoNameLiveData = MutableLiveData<String>()
    val showAlertTextLiveData = MutableLiveData<String>()

    /**
     * This is a snapshot taken at construction; subscribe sets it again from preferences.
     */
    var email: ObservableField<String> = ObservableField(sharedPrefManager.getEmail())
    var expires: ObservableField<String> = ObservableField()
    var currentPass: ObservableField<String> = ObservableField()
    var newPass: ObservableField<String> = ObservableField()
    var newPassConf: ObservableField<String> = ObservableField()
    private var savedCurrentPass: String? = sharedPrefManager.getPassword()

    private var isChangePasswordStarted = false

    /**
     * The `subscribe()` function sets the value of the `expires` field to the
     * time left string of the current user's account status (if known) and
     * refreshes the email field and the saved password from the shared
     * preference manager. It also sets the showMigrationSheetAfterPurchase
     * field of the shared preference manager to true, checks the kill switch
     * feature, and checks the current protocol name.
     * 
     * @return The function `subscribe()` has no return value.
     */
    fun subscribe() {
        // expires keeps its previous value when there is no current user or account status.
        ksApi.currentUser?.accountStatus?.let { expires.set(it.timeLeftString) }
        email.set(sharedPrefManager.getEmail())
        sharedPrefManager.setShowMigrationSheetAfterPurchase(true)

        // This reloads the password that isPasswordCorrect compares against, so a password stored
        // since construction is picked up.
        savedCurrentPass = sharedPrefManager.getPassword()

        checkKillSwitchFeature()
        checkCurrentProtoName()
    }

    /**
     * The `doOnLogOut()` function clears the saved password and the view model
     * factory, logs out through the API and then opens the sign-in screen,
     * while also logging any exceptions that may occur.
     * 
     * @return a Job object.
     */
    fun doOnLogOut() = uiScope.launch {
        try {
            withContext(Dispatchers.IO) {
                // The stored password is cleared before logout, so it is gone even if the logout
                // call then throws.
                sharedPrefManager.savePassword("")
                ViewModelFactory.clear()
                ksApi.logout()
            }
        } catch (e: Exception) {
            Log.d("SettingsViewModel", "SettingsViewModel - Error - doOnLogOut - ${e.message}")
        } finally {
            // The sign-in screen is requested whether or not the logout succeeded.
            showSignInActivityLiveData.value = true
        }
    }

    /**
     * The function `doOnMigrate()` disables guest auto-login and triggers the
     * sign-in activity.
     * 
     * @return The job of the coroutine launched in the UI scope, which disables
     * guest auto-login and sets `showSignInActivityLiveData` to true.
     */
    fun doOnMigrate() = uiScope.launch {
        // Guest auto-login is turned off before the sign-in screen is requested.
        sharedPrefManager.setGuestAutoLoginAvailable(false)
        showSignInActivityLiveData.value = true
    }

    /**
     * This function checks the current protocol type and sets the corresponding
     * protocol name based on the type.
     */
    fun checkCurrentProtoName() {
        val config = sharedPrefManager.getVPNUProtoConfigToConnect()
        val protocolType = config.protocolType

        val protoName = when (protocolType) {
            VPNUProtoConfig.ProtocolType.OVPN -> {
                context.getString(R.string.proto_openvpn)
            }
            VPNUProtoConfig.ProtocolType.WISE -> {
                // Only UDP is labelled as such; every other transport of this protocol type is
                // labelled TCP.
                if (config.transport == VPNUProtoConfig.Transport.UDP) {
                    context.getString(R.string.proto_wise_udp)
                } else {
                    context.getString(R.string.proto_wise_tcp)
                }
            }
            VPNUProtoConfig.ProtocolType.WISE_TLS -> {
                context.getString(R.string.proto_wise_tls)
            }
            VPNUProtoConfig.ProtocolType.IKEV2 -> {
                context.getString(R.string.proto_ikev2)
            }
            VPNUProtoConfig.ProtocolType.WIREGUARD -> {
                context.getString(R.string.proto_wireguard)
            }
            else -> ""
        }

        // Protocol types not listed above get an empty label.
        currentProtoNameLiveData.postValue(protoName)
    }

    /**
     * This function checks whether the system VPN settings (used for the kill
     * switch) are available on the device and posts the result.
     */
    private fun checkKillSwitchFeature() {
        val packageManager = context.packageManager

        val intent = Intent(Settings.ACTION_VPN_SETTINGS)
        val resolveInfo = packageManager.resolveActivity(intent, 0)

        // SDK_INT > N_MR1 means API 26 or later. The item is shown only if the system VPN settings
        // screen resolves and the device has a touchscreen.
        val isKillSwitchAvailable = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 &&
                resolveInfo != null &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

        // postValue lets this run off the main thread, but the value is delivered later, not
        // immediately.
        showKillSwitchItemLiveData.postValue(isKillSwitchAvailable)
    }

    /**
     * The function confirmBtnClick() checks if the password is correct and then
     * attempts to change the password using an API call to the backend, and
     * updates the UI accordingly.
     */
    fun confirmBtnClick() {
        // Validation runs on every tap and refreshes the field errors. The flag then blocks a
        // second request while one is still running.
        if (!isPasswordCorrect() || isChangePasswordStarted) {
            return
        }
        isNeedShowProgressBarLiveData.value = true
        isChangePasswordStarted = true

        uiScope.launch {
            try {
                val currentPass = currentPass.get() ?: ""
                val newPass = newPass.get() ?: ""

                ksApi.changePass(currentPass, newPass)
                // The session is re-authenticated with the new password right after the change. If
                // either call throws, the local password copies below are left untouched.
                ksApi.authInKsBackend(false, ksApi.currentUser!!.email, newPass, false)

                // The in-memory user, the stored password and savedCurrentPass are updated only
                // after both calls succeed, so later checks compare against the new password.
                ksApi.currentUser!!.password = newPass
                sharedPrefManager.savePassword(newPass)
                savedCurrentPass = newPass
                showAlertTextLiveData.setValue(context.getString(R.string.S_PASS_CHANGED))
            } catch (e: Exception) {
                // If the exception has no message, the alert receives null.
                showAlertTextLiveData.setValue(e.message)
                Log.d("SettingsViewModel", "SettingsViewModel - Error - confirmBtnClick - ${e.message}")
            } finally {
                // The fields are cleared on both success and failure. Resetting the flag in
                // finally is what allows the user to try again.
                clearPasswordFields()

                isNeedShowProgressBarLiveData.value = false
                isChangePasswordStarted = false
            }
        }
    }

    /**
     * The function checks if an account is temporary or not using the ksApi.
     * 
     * @return The function `isTempAcc()` returns a boolean value, indicating
     * whether the current user's account is a temporary account or not.
     */
    fun isTempAcc() = ksApi.currentUser!!.tempAccount

    /**
     * The function checks if the current password, new password, and confirm
     * new password fields are not empty, if the current password matches the
     * saved one, if the new password matches the confirm new password field,
     * and if the new password is at least 8 characters long, has no spaces and
     * contains only printable ASCII characters. It returns a boolean indicating
     * whether or not the passwords are valid.
     * 
     * @return A boolean value indicating whether the password is correct or not.
     */
    private fun isPasswordCorrect(): Boolean {
        var result = true

        val password = currentPass.get()
        val newPassword = newPass.get()
        val confirmNewPassword = newPassConf.get()

        if (TextUtils.isEmpty(password)) {
            showErrorForCurrentPassLayoutLiveData.value = context.getString(R.string.S_EMPTY_CURRENT_PASSWORD)
            result = false
        }else{
            // The current password is compared locally with the copy from shared preferences, not
            // checked by the backend, so savedCurrentPass must be kept in step with what is
            // stored.
            if (password == savedCurrentPass) {
                showErrorForCurrentPassLayoutLiveData.value = null
            }else{
                showErrorForCurrentPassLayoutLiveData.value = context.getString(R.string.S_WRONG_CURRENT_PASSWORD)
                result = false
            }
        }

        if (TextUtils.isEmpty(newPassword)) {
            showErrorForNewPasswordLayoutLiveData.value = context.getString(R.string.S_EMPTY_NEW_PASSWORD)
            result = false
        }else{
            showErrorForNewPasswordLayoutLiveData.value = null
        }

        if (TextUtils.isEmpty(confirmNewPassword)) {
            showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.S_EMPTY_NEW_PASSWORD_CONFIRMATION)
            result = false
        }else{
            showErrorForConfirmPasswordLayoutLiveData.value = null
        }

        // The match, length and symbol checks run only once all three fields are non-empty, so
        // each empty field gets its own error first. From here on the first failing rule returns,
        // and only that rule's error is shown.
        if(!result) return result

        if (newPassword != confirmNewPassword) {
            showErrorForNewPasswordLayoutLiveData.value = context.resources.getString(R.string.S_INVALID_CONFIRM)
            showErrorForConfirmPasswordLayoutLiveData.value = context.resources.getString(R.string.S_INVALID_CONFIRM)
            return false
        }

        // newPassword is non-null here because TextUtils.isEmpty returned false for it above.
        if (newPassword!!.length < 8) {
            showErrorForNewPasswordLayoutLiveData.value = context.getString(R.string.S_PASS_LENGTH_ALERT)
            return false
        }

        if(newPassword.contains(" ")) {
            showErrorForNewPasswordLayoutLiveData.value = context.resources.getString(R.string.S_PASS_INVALID_SYMBOLS)
            return false
        }

        // Space through tilde is the printable ASCII range, so a letter like "ä" or an emoji fails
        // here. Spaces are already rejected above, and {8,} repeats the length rule, so "abc def1"
        // (8 characters) is stopped by the space check, not by this pattern.
        val passwordPattern = "^[ -~]{8,}$"

        if(!newPassword.matches(passwordPattern.toRegex())) {
            showErrorForNewPasswordLayoutLiveData.value = context.resources.getString(R.string.S_PASS_INVALID_SYMBOLS)
            return false
        }

        return result
    }

    /**
     * This function handles text change events for different password fields
     * and updates the corresponding error messages.
     * 
     * @param id This is an integer parameter that represents the ID of the
     * EditText field that has been changed by the user.
     */
    fun onTextChanged(id: Int) {
        // Typing in a field clears only that field's error. Unknown ids are ignored.
        when (id) {
            PASSWORD_ET_ID -> showErrorForCurrentPassLayoutLiveData.value = null
            NEW_PASSWORD_ET_ID -> showErrorForNewPasswordLayoutLiveData.value = null
            CONF_NEW_PASSWORD_ET_ID -> showErrorForConfirmPasswordLayoutLiveData.value = null
        }
    }

    /**
     * This function removes all favorite servers by saving an empty set in the
     * shared preferences manager.
     */
    private fun removeAllFavoritesServers() {
        // The stored favorites are replaced with an empty set.
        sharedPrefManager.saveFavorite(HashSet())
    }


    override fun onCleared() {
        super.onCleared()

        clearPasswordFields()
        // Clearing the alert here means the last message is not kept once the view model is
        // cleared.
        showAlertTextLiveData.value = null
    }

    /**
     * This function clears all password fields and error messages.
     */
    fun clearPasswordFields() {
        showErrorForCurrentPassLayoutLiveData.value = null
        showErrorForNewPasswordLayoutLiveData.value = null
        showErrorForConfirmPasswordLayoutLiveData.value = null

        // The fields are set to empty strings, not null, so get() returns "" afterwards.
        currentPass.set("")
        newPass.set("")
        newPassConf.set("")
    }

    companion object {
        /**
         * These are the ids passed to onTextChanged, and each one selects which error LiveData
         * gets cleared.
         */
        const val PASSWORD_ET_ID = 1
        const val NEW_PASSWORD_ET_ID = 2
        const val CONF_NEW_PASSWORD_ET_ID = 3
    }
}
