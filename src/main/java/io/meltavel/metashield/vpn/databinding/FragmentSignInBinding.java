/*
 * Abstract base for the sign-in screen binding. It holds final references to the layout's views
 * and a bindable SignInViewModel, and offers static inflate and bind factories tied to
 * R.layout.fragment_sign_in. The constructor only stores the views it is given; storing the model
 * and updating views is left to the subclass through the abstract setModel. The factories without
 * a component argument use DataBindingUtil's default component, and the overloads that take the
 * component as Object are deprecated.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.meltavel.metashield.vpn.R;
import io.meltavel.metashield.vpn.auth.SignInViewModel;

public abstract class FragmentSignInBinding extends ViewDataBinding {
  @Bindable
  protected SignInViewModel mModel;

  public final View insetTopSpacer;

  public final AppCompatImageView ivBackground;

  public final AppCompatTextView orTv;

  public final ImageView signInBackBtn;

  public final RelativeLayout signInBackLayout;

  public final AppCompatTextView signInBackLayoutTvTitle;

  public final AppCompatTextView signInBottomTv;

  public final MaterialButton signInBtnForgotPassword;

  public final MaterialButton signInBtnGuest;

  public final MaterialButton signInBtnNext;

  /**
   * Email input. The two password inputs and their layouts follow the same field-plus-layout
   * pattern.
   */
  public final TextInputEditText signInEmailEt;

  public final TextInputLayout signInEmailEtLayout;

  public final AppCompatImageView signInImgMain;

  public final LinearLayout signInLayoutEmailsAgree;

  public final CheckBox signInLayoutEmailsAgreeCheckBox;

  public final AppCompatTextView signInLayoutEmailsAgreeTv;

  public final AppCompatTextView signInLoginToProtectSign;

  public final LinearLayout signInMainLayout;

  public final TextInputEditText signInPassConfEt;

  public final TextInputLayout signInPassConfEtLayout;

  public final TextInputEditText signInPassEt;

  public final TextInputLayout signInPassEtLayout;

  public final NestedScrollView signInScrollView;

  public final AppCompatImageView signInSplashImg;

  public final ProgressBar signInSplashProgress;

  public final AppCompatTextView signInSplashTvAppName;

  public final CheckBox signInTermsCheckBox;

  public final LinearLayout signInTermsLayout;

  public final AppCompatTextView signInTermsTv;

  public final AppCompatTextView signInTvAppName;

  public final AppCompatTextView signInWelcomeSign;

  /**
   * Views are passed by position, so a subclass must supply them in exactly this order.
   * _localFieldCount is the number of observable slots the subclass will register.
   */
  protected FragmentSignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View insetTopSpacer, AppCompatImageView ivBackground, AppCompatTextView orTv,
      ImageView signInBackBtn, RelativeLayout signInBackLayout,
      AppCompatTextView signInBackLayoutTvTitle, AppCompatTextView signInBottomTv,
      MaterialButton signInBtnForgotPassword, MaterialButton signInBtnGuest,
      MaterialButton signInBtnNext, TextInputEditText signInEmailEt,
      TextInputLayout signInEmailEtLayout, AppCompatImageView signInImgMain,
      LinearLayout signInLayoutEmailsAgree, CheckBox signInLayoutEmailsAgreeCheckBox,
      AppCompatTextView signInLayoutEmailsAgreeTv, AppCompatTextView signInLoginToProtectSign,
      LinearLayout signInMainLayout, TextInputEditText signInPassConfEt,
      TextInputLayout signInPassConfEtLayout, TextInputEditText signInPassEt,
      TextInputLayout signInPassEtLayout, NestedScrollView signInScrollView,
      AppCompatImageView signInSplashImg, ProgressBar signInSplashProgress,
      AppCompatTextView signInSplashTvAppName, CheckBox signInTermsCheckBox,
      LinearLayout signInTermsLayout, AppCompatTextView signInTermsTv,
      AppCompatTextView signInTvAppName, AppCompatTextView signInWelcomeSign) {
    // The base class must be set up before any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.insetTopSpacer = insetTopSpacer;
    this.ivBackground = ivBackground;
    this.orTv = orTv;
    this.signInBackBtn = signInBackBtn;
    this.signInBackLayout = signInBackLayout;
    this.signInBackLayoutTvTitle = signInBackLayoutTvTitle;
    this.signInBottomTv = signInBottomTv;
    this.signInBtnForgotPassword = signInBtnForgotPassword;
    this.signInBtnGuest = signInBtnGuest;
    this.signInBtnNext = signInBtnNext;
    this.signInEmailEt = signInEmailEt;
    this.signInEmailEtLayout = signInEmailEtLayout;
    this.signInImgMain = signInImgMain;
    this.signInLayoutEmailsAgree = signInLayoutEmailsAgree;
    this.signInLayoutEmailsAgreeCheckBox = signInLayoutEmailsAgreeCheckBox;
    this.signInLayoutEmailsAgreeTv = signInLayoutEmailsAgreeTv;
    this.signInLoginToProtectSign = signInLoginToProtectSign;
    this.signInMainLayout = signInMainLayout;
    this.signInPassConfEt = signInPassConfEt;
    this.signInPassConfEtLayout = signInPassConfEtLayout;
    this.signInPassEt = signInPassEt;
    this.signInPassEtLayout = signInPassEtLayout;
    this.signInScrollView = signInScrollView;
    this.signInSplashImg = signInSplashImg;
    this.signInSplashProgress = signInSplashProgress;
    this.signInSplashTvAppName = signInSplashTvAppName;
    this.signInTermsCheckBox = signInTermsCheckBox;
    this.signInTermsLayout = signInTermsLayout;
    this.signInTermsTv = signInTermsTv;
    this.signInTvAppName = signInTvAppName;
    this.signInWelcomeSign = signInWelcomeSign;
  }

  /**
   * getModel returns whatever the implementation stored in mModel, and null until then.
   */
  public abstract void setModel(@Nullable SignInViewModel Model);

  @Nullable
  public SignInViewModel getModel() {
    return mModel;
  }

  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. attachToRoot is passed through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated. The generic argument types the result without
    // an extra cast.
    return ViewDataBinding.<FragmentSignInBinding>inflateInternal(inflater, R.layout.fragment_sign_in, root, attachToRoot, component);
  }

  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same as the three-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<FragmentSignInBinding>inflateInternal(inflater, R.layout.fragment_sign_in, null, false, component);
  }

  public static FragmentSignInBinding bind(@NonNull View view) {
    // view is expected to be the root of an already inflated fragment_sign_in layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type because the layout id names this binding's layout.
    return (FragmentSignInBinding)bind(component, view, R.layout.fragment_sign_in);
  }
}
