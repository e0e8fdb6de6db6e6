package io.meltavel.metashield.vpn.auth

import android.content.Context
import android.util.Log
import android.util.Patterns
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseViewModel
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import kotlinx.coroutines.launch

/**
 * Drives the sign-in screen's states (see SignInFragment): 0 welcome, 2 e-mail entry, 3 sign-in,
 * 4 account creation. The splash stays on screen until subscribe() either signs in from the saved
 * session or posts state 0.
 */
class SignInViewModel(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : BaseViewModel() {

    val email = ObservableField<String>()
    val pass = ObservableField<String>()
    val passConf = ObservableField<String>()
    val checkBoxTerms = ObservableField<Boolean>()
    val checkBoxEmail = ObservableField<Boolean>()

    var currentViewState = 0

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val showErrorForEmailLayoutLiveData = MutableLiveData<String>()
    val showErrorForPasswordLayoutLiveData = MutableLiveData<String>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String>()
    val changeCurrentViewStateLiveData = MutableLiveData<Int>()
    val isNeedShowVpnActivityLiveData = MutableLiveData<Boolean>()
    val isNeedShowNoInternetErrorLiveData = MutableLiveData<Boolean>()

    /**
     * A guest who asked to create an account (doOnMigrate turned guest auto-login off) is migrated
     * instead of registered.
     */
    private val isMigration: Boolean
        get() = sharedPrefManager.isUserLoggedAsGuest() && !sharedPrefManager.isGuestAutoLoginAvailable()

    /**
     * Signs in with the saved e-mail and password, else with the saved guest session. After a
     * sign-out the alert is shown and nothing signs in by itself.
     */
    fun subscribe(showSignOutAlert: Boolean) {
        if (showSignOutAlert && !isMigration) {
            showAlertTextLiveData.value = context.getString(R.string.S_SIGNED_OUT)
        }
        uiScope.launch {
            val savedEmail = sharedPrefManager.getEmail()
            val savedPass = sharedPrefManager.getPassword()
            try {
                if (!showSignOutAlert && savedEmail.isNotEmpty() && savedPass.isNotEmpty()) {
                    ksApi.authInKsBackend(false, savedEmail, savedPass, false)
                    isNeedShowVpnActivityLiveData.value = true
                    return@launch
                }
                if (!showSignOutAlert && sharedPrefManager.isUserLoggedAsGuest() && sharedPrefManager.isGuestAutoLoginAvailable()) {
                    ksApi.authGuestInKsBackend()
                    isNeedShowVpnActivityLiveData.value = true
                    return@launch
                }
            } catch (e: Exception) {
                Log.d("SignInViewModel", "SignInViewModel - auto login - ${e.message}")
                if (isNetworkError(e)) isNeedShowNoInternetErrorLiveData.value = true
            }
            setState(0)
        }
    }

    fun onFocusChange(hasFocus: Boolean) {
        if (hasFocus && currentViewState < 2) setState(2)
    }

    fun onTextChanged(id: Int) {
        when (id) {
            1 -> showErrorForEmailLayoutLiveData.value = null
            2 -> showErrorForPasswordLayoutLiveData.value = null
            3 -> showErrorForConfirmPasswordLayoutLiveData.value = null
        }
    }

    fun onNextBtnClick() {
        val mail = email.get()?.trim() ?: ""
        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            showErrorForEmailLayoutLiveData.value = context.getString(R.string.S_INVALID_EMAIL)
            return
        }
        val password = pass.get() ?: ""
        when (currentViewState) {
            3 -> if (isPasswordFilled(password)) request {
                ksApi.authInKsBackend(false, mail, password, false)
                onSignedIn(mail, password)
            }
            4 -> if (isNewPasswordCorrect(password)) request {
                val isMarketingEmails = checkBoxEmail.get() ?: false
                if (isMigration) ksApi.migrateToPermanentAccount(mail, password, isMarketingEmails)
                else ksApi.authInKsBackend(true, mail, password, isMarketingEmails)
                onSignedIn(mail, password)
            }
            // A user that exists goes to sign-in; for any other address checkIsUserExist succeeds.
            else -> request { setState(if (ksApi.checkIsUserExist(mail).isException) 3 else 4) }
        }
    }

    fun onGuestBtnClick() = request {
        ksApi.authGuestInKsBackend()
        sharedPrefManager.setUserLoggedAsGuest(true)
        sharedPrefManager.setGuestAutoLoginAvailable(true)
        isNeedShowVpnActivityLiveData.value = true
    }

    fun onForgotPasswordBtnClick() {
        val mail = email.get()?.trim() ?: ""
        request {
            val isSent = ksApi.forgotPassword(mail)
            showAlertTextLiveData.value = context.getString(if (isSent) R.string.S_PASSWORD_RECOVERY_SENT else R.string.S_ERROR)
        }
    }

    private fun onSignedIn(mail: String, password: String) {
        sharedPrefManager.saveEmail(mail)
        sharedPrefManager.savePassword(password)
        sharedPrefManager.setUserLoggedAsGuest(false)
        isNeedShowVpnActivityLiveData.value = true
    }

    private fun isPasswordFilled(password: String): Boolean {
        if (password.isEmpty()) {
            showErrorForPasswordLayoutLiveData.value = context.getString(R.string.S_EMPTY_PASSWORD)
            return false
        }
        return true
    }

    /**
     * The same rules as the password change in settings: at least 8 printable ASCII characters and
     * no space, confirmed, with the terms accepted.
     */
    private fun isNewPasswordCorrect(password: String): Boolean {
        if (!isPasswordFilled(password)) return false
        if (password.length < 8) {
            showErrorForPasswordLayoutLiveData.value = context.getString(R.string.S_PASS_LENGTH_ALERT)
            return false
        }
        if (password.contains(" ") || !password.matches("^[ -~]{8,}$".toRegex())) {
            showErrorForPasswordLayoutLiveData.value = context.getString(R.string.S_PASS_INVALID_SYMBOLS)
            return false
        }
        val confirmation = passConf.get() ?: ""
        if (confirmation.isEmpty()) {
            showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.S_EMPTY_NEW_PASSWORD_CONFIRMATION)
            return false
        }
        if (confirmation != password) {
            showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.S_INVALID_CONFIRM)
            return false
        }
        if (checkBoxTerms.get() != true) {
            showAlertTextLiveData.value = context.getString(R.string.S_ACCEPT_TERMS)
            return false
        }
        return true
    }

    private fun setState(state: Int) {
        currentViewState = state
        changeCurrentViewStateLiveData.value = state
    }

    /**
     * Runs a backend call with the progress dialog up; a bad password shows on its field, a lost
     * connection as the no-internet message, any other failure as an alert.
     */
    private fun request(block: suspend () -> Unit) {
        uiScope.launch {
            isNeedShowProgressBarLiveData.value = true
            try {
                block()
            } catch (e: Exception) {
                Log.d("SignInViewModel", "SignInViewModel - request - ${e.message}")
                when {
                    isNetworkError(e) -> isNeedShowNoInternetErrorLiveData.value = true
                    currentViewState == 3 && (e as KSException).response.responseCode == 302 ->
                        showErrorForPasswordLayoutLiveData.value = context.getString(R.string.S_WRONG_PASSWORD)
                    else -> showAlertTextLiveData.value = e.message ?: context.getString(R.string.S_ERROR)
                }
            } finally {
                isNeedShowProgressBarLiveData.value = false
            }
        }
    }

    /**
     * The transport reports a failed connection as a negative code; checkIsUserExist drops the
     * response, and a timeout is no KSException at all.
     */
    private fun isNetworkError(e: Exception) = ((e as? KSException)?.response?.responseCode ?: -1) < 0
}
