/*
 * Shows the sign-in screen and passes the user's input to SignInViewModel, which decides which of
 * five layouts (states 0 to 4) is shown. onCreate gets the model. onCreateView inflates the
 * binding, registers LiveData observers, starts the model with a flag from the activity intent,
 * fills the static texts and attaches listeners. After that, the model drives the screen through
 * LiveData: progress, alert dialogs, field errors, state changes and the move to the VPN activity.
 * Back handling reads the model's currentViewState and a keyboard-visibility flag kept in this
 * fragment.
 */
package io.meltavel.metashield.vpn.auth

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentSignInBinding
import io.meltavel.metashield.vpn.utils.AnimationUtils
import io.meltavel.metashield.vpn.utils.NavigationManager
import io.meltavel.metashield.vpn.utils.ShowMsgManager
import java.util.Calendar
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Built through an injected constructor. As IOnBackPressed it returns true from onBackPressed when
 * it has used the back press itself.
 */
class SignInFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    /**
     * Assigned in onCreateView. onTopInsetSet checks isInitialized instead of assuming it is set.
     */
    private lateinit var binding: FragmentSignInBinding
    /**
     * Holds at most one information dialog. Its dismiss listener sets this back to null, so a
     * non-null value means a dialog is open and any new alert text is skipped.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Written by the KeyboardVisibilityEvent listener and the back button, and read by
     * onBackPressed to decide whether back only closes the keyboard.
     */
    private var isKeyBoardShowing = false

    private lateinit var model: SignInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and created through viewModelFactory.
        model = ViewModelProviders.of(this, viewModelFactory).get(SignInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSignInBinding.inflate(inflater, container, false)
        // Observers are registered before model.subscribe runs, so they are in place for whatever
        // the model posts while it starts.
        subscribe()
        // The intent's boolean extra is passed to the model. It is false when the extra is
        // missing.
        model.subscribe(requireActivity().intent.getBooleanExtra(NavigationManager.EXTRA_SHOW_SIGNOUT_ALERT, false))
        binding.model = model
        binding.signInBottomTv.setText(
            "©" + ' ' +
                    Calendar.getInstance()[Calendar.YEAR] + ' ' +
                    getString(R.string.app_name)
        )
        // LinkMovementMethod makes the links in the HTML terms text respond to taps.
        binding.signInTermsTv.movementMethod = LinkMovementMethod.getInstance()
        // The terms string is HTML. The colorTextBlack int, written as signed decimal text (an
        // opaque colour such as 0xFF000000 prints as -16777216), is replaced with colorLink in the
        // same form. The replace is case-sensitive and only changes anything if that exact decimal
        // text appears in the string.
        binding.signInTermsTv.text = HtmlCompat.fromHtml(
            StringUtils.getStringById(requireActivity().applicationContext, R.string.S_I_HAVE_READ_AND_AGREE_TO)
                .replace(
                    requireActivity().resources.getColor(R.color.colorTextBlack).toString(),
                    requireActivity().resources.getColor(R.color.colorLink).toString(),
                    false
                ),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // The email field and its layout cannot take focus from here until the end of
        // setListeners, where focus is turned back on after the focus listener is attached.
        binding.signInEmailEt.isFocusable = false
        binding.signInEmailEt.isFocusableInTouchMode = false
        binding.signInEmailEtLayout.isFocusable = false
        binding.signInEmailEtLayout.isFocusableInTouchMode = false
        setListeners()
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Dismissing the dialog runs its dismiss listener, which clears alertDialog so a later
        // alert can be shown.
        alertDialog?.dismiss()
    }

    /**
     * Returns true when the press was handled here. In state 0 it is never handled. In any other
     * state the first press closes an open keyboard, and the next returns to state 1. For example,
     * in state 3 with the keyboard closed it shows state 1, stores 1 in the model and returns
     * true; a further press then returns false.
     */
    override fun onBackPressed(): Boolean {
        return when (model.currentViewState) {
            0 -> false
            else -> if (this.isKeyBoardShowing) {
                hideKeyboard()
                true
            } else if (model.currentViewState != 1) {
                setViewState(1)
                // setViewState only changes views, so the model's state is updated here to keep
                // later back presses in step.
                model.currentViewState = 1
                true
            } else {
                false
            }
        }
    }

    /**
     * Only toggles views for the given state, and any other value does nothing. Each branch sets
     * only the views it names; the rest keep their earlier visibility. For example, state 0 does
     * not touch the back bar or the password fields.
     */
    private fun setViewState(stateView: Int) {
        when (stateView) {
            0 -> {
                hideKeyboard()
                // clearFocus is posted to the view's message queue, so it runs after the current
                // pass instead of right away.
                binding.signInEmailEt.post { binding.signInEmailEt.clearFocus() }
                AnimationUtils.showSlideUp(binding.signInBottomTv)
                binding.signInBtnNext.isVisible = true
                binding.signInEmailEtLayout.isVisible = true
                binding.signInImgMain.isVisible = true
                binding.signInTvAppName.isVisible = true
                binding.signInBtnGuest.isVisible = true
                binding.orTv.isVisible = true
                binding.signInWelcomeSign.isVisible = true
                binding.signInLoginToProtectSign.isVisible = true
                binding.signInSplashImg.isVisible = false
                binding.signInSplashProgress.isVisible = false
                binding.signInSplashTvAppName.isVisible = false
            }
            1 -> {
                hideKeyboard()
                binding.signInEmailEtLayout.error = null
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBtnNext.setText(activity?.resources?.getString(R.string.S_CONTINUE))
                binding.signInBackLayout.isVisible = false
                binding.signInPassEtLayout.isVisible = false
                binding.signInPassConfEtLayout.isVisible = false
                binding.signInTermsLayout.isVisible = false
                binding.signInLayoutEmailsAgree.isVisible = false
                binding.signInBtnForgotPassword.isVisible = false

                // The cast needs the parent of signInMainLayout to be a FrameLayout. Setting
                // layoutParams again makes the new gravity take effect.
                val lp = binding.signInMainLayout.layoutParams
                (lp as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
                binding.signInMainLayout.layoutParams = lp
                binding.signInTvAppName.isVisible = true
                binding.signInImgMain.isVisible = true
                binding.signInBottomTv.isVisible = true
                binding.signInBtnGuest.isVisible = true
                binding.orTv.isVisible = true
                binding.signInWelcomeSign.isVisible = true
                binding.signInLoginToProtectSign.isVisible = true
                // If the email field had focus, clearing it calls the focus listener, so the model
                // gets onFocusChange(false).
                binding.signInEmailEt.clearFocus()
            }
            2 -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                // In this state the back bar shows no title.
                binding.signInBackLayoutTvTitle.text = ""
                binding.signInBtnNext.setText(activity?.resources?.getString(R.string.S_CONTINUE))

                binding.signInBackLayout.isVisible = true
                binding.signInBtnGuest.isVisible = true
                binding.orTv.isVisible = true

                binding.signInBottomTv.isVisible = false
                binding.signInTvAppName.isVisible = false
                binding.signInImgMain.isVisible = false
                binding.signInPassEtLayout.isVisible = false
                binding.signInPassConfEtLayout.isVisible = false
                binding.signInTermsLayout.isVisible = false
                binding.signInLayoutEmailsAgree.isVisible = false
                binding.signInBtnForgotPassword.isVisible = false

                binding.signInWelcomeSign.isVisible = false
                binding.signInLoginToProtectSign.isVisible = false

                val lp = binding.signInMainLayout.layoutParams
                (lp as FrameLayout.LayoutParams).gravity = Gravity.TOP
                binding.signInMainLayout.layoutParams = lp
                // The focus request is posted, and when it runs the focus listener reports
                // onFocusChange(true) to the model.
                binding.signInEmailEt.post {
                    binding.signInEmailEt.requestFocus()
                }
            }
            3 -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBackLayoutTvTitle.setText(activity?.resources?.getString(R.string.S_SIGN_IN))
                binding.signInBtnNext.setText(activity?.resources?.getString(R.string.S_SIGN_IN))
                // Both password fields are emptied each time state 3 or 4 is entered, so text
                // typed in one state does not carry over.
                binding.signInPassEt.setText("")
                binding.signInPassConfEt.setText("")
                binding.signInPassEt.requestFocus()

                binding.signInBottomTv.isVisible = false
                binding.signInPassConfEtLayout.isVisible = false
                binding.signInTermsLayout.isVisible = false
                binding.signInLayoutEmailsAgree.isVisible = false
                binding.signInTvAppName.isVisible = false
                binding.signInImgMain.isVisible = false

                binding.signInBtnGuest.isVisible = false
                binding.orTv.isVisible = false
                binding.signInWelcomeSign.isVisible = false
                binding.signInLoginToProtectSign.isVisible = false

                binding.signInBackLayout.isVisible = true
                binding.signInEmailEtLayout.isVisible = true
                binding.signInPassEtLayout.isVisible = true
                binding.signInBtnForgotPassword.isVisible = true
            }
            4 -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null
                binding.signInBackLayoutTvTitle.setText(activity?.resources?.getString(R.string.S_CREATE_ACCOUNT))
                binding.signInBtnNext.setText(activity?.resources?.getString(R.string.S_CREATE_BTN))
                binding.signInPassEt.setText("")
                binding.signInPassConfEt.setText("")
                binding.signInPassEt.requestFocus()

                binding.signInBottomTv.isVisible = false
                binding.signInBtnForgotPassword.isVisible = false
                binding.signInBtnGuest.isVisible = false
                binding.orTv.isVisible = false
                binding.signInWelcomeSign.isVisible = false
                binding.signInLoginToProtectSign.isVisible = false
                binding.signInBackLayout.isVisible = true
                binding.signInEmailEtLayout.isVisible = true
                binding.signInPassEtLayout.isVisible = true
                binding.signInPassConfEtLayout.isVisible = true
                binding.signInTermsLayout.isVisible = true
                binding.signInLayoutEmailsAgree.isVisible = true
                binding.signInTvAppName.isVisible = false
                binding.signInImgMain.isVisible = false
            }
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it stops receiving updates when the view is
     * destroyed.
     */
    private fun subscribe() {
        applyStatusBarSpacerHeight(binding.insetTopSpacer)
        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, { show ->
            if (show != null && show) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })
        model.showAlertTextLiveData.observe(viewLifecycleOwner, { text ->
            if (null == alertDialog && !TextUtils.isEmpty(text)) {
                alertDialog = ShowMsgManager.showAlertDialog(
                    requireActivity(),
                    requireActivity().getString(R.string.S_INFORMATION),
                    text,
                    requireActivity().getString(R.string.S_OK))
                alertDialog?.show()

                // The dismiss listener resets the field, allowing the next non-empty text to open
                // a new dialog.
                alertDialog?.setOnDismissListener { alertDialog = null }
            }
        })
        model.showErrorForEmailLayoutLiveData.observe(viewLifecycleOwner, { s ->
            binding.signInEmailEtLayout.isErrorEnabled = s != null
            binding.signInEmailEtLayout.error = s
        })
        model.showErrorForPasswordLayoutLiveData.observe(viewLifecycleOwner, { s ->
            binding.signInPassEtLayout.isErrorEnabled = s != null
            binding.signInPassEtLayout.error = s
        })
        model.showErrorForConfirmPasswordLayoutLiveData.observe(viewLifecycleOwner, { s ->
            binding.signInPassConfEtLayout.isErrorEnabled = s != null
            binding.signInPassConfEtLayout.error = s
        })
        // The model starts every state switch except the one that onBackPressed makes itself.
        model.changeCurrentViewStateLiveData.observe(viewLifecycleOwner, { state ->
            setViewState(state)
        })
        model.isNeedShowVpnActivityLiveData.observe(viewLifecycleOwner, { show ->
            if (show && null != activity) {
                // Clears the stored alert text (the alert observer ignores null), then opens the
                // VPN activity and finishes this one.
                model.showAlertTextLiveData.value = null
                NavigationManager.openVPNActivity(requireActivity())
                requireActivity().finish()
            }
        })
        model.isNeedShowNoInternetErrorLiveData.observe(viewLifecycleOwner, { show ->
            if (show) {
                showMsgNoInternet()
                // Resetting to false makes the message show once per trigger. The false value
                // reaching this observer does nothing.
                model.isNeedShowNoInternetErrorLiveData.value = false
            }
        })
    }

    private fun setListeners() {
        // Each focus gain or loss on the email field is reported to the model.
        binding.signInEmailEt.onFocusChangeListener =
            View.OnFocusChangeListener { _: View?, hasFocus: Boolean -> model.onFocusChange(hasFocus) }

        // The listener is registered on the host activity and keeps isKeyBoardShowing current.
        KeyboardVisibilityEvent.setEventListener(
            requireActivity(),
            KeyboardVisibilityEventListener { isOpen -> isKeyBoardShowing = isOpen }
        )
        // Pressing the keyboard's Done action on any of the three fields works like the next
        // button. Returning true consumes the action, and any other action goes on to the default
        // handling.
        binding.signInEmailEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    model.onNextBtnClick()
                    return true
                }
                return false
            }
        })
        binding.signInPassEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    model.onNextBtnClick()
                    return true
                }
                return false
            }
        })
        binding.signInPassConfEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    model.onNextBtnClick()
                    return true
                }
                return false
            }
        })
        // Clearing the flag first makes onBackPressed skip the keyboard branch and switch to state
        // 1 at once. Its result is ignored, so in states 0 and 1 the button does nothing.
        binding.signInBackBtn.setOnClickListener {
            this.isKeyBoardShowing = false
            onBackPressed()
        }
        // Focus is turned back on here, after the focus listener was attached above.
        binding.signInEmailEt.isFocusable = true
        binding.signInEmailEt.isFocusableInTouchMode = true
        binding.signInEmailEtLayout.isFocusable = true
        binding.signInEmailEtLayout.isFocusableInTouchMode = true
    }

    /**
     * Reports the same layout that FragmentSignInBinding inflates.
     */
    override val layoutRes: Int
        get() = R.layout.fragment_sign_in

    /**
     * The height argument is not used. The spacer is applied again only once the binding exists.
     */
    override fun onTopInsetSet(height: Int) {
        if (this::binding.isInitialized) {
            applyStatusBarSpacerHeight(binding.insetTopSpacer)
        }
    }
}
