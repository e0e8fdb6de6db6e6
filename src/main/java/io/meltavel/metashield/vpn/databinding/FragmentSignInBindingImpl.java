/*
 * Connects the sign-in layout's views to a SignInViewModel in both directions. Five observable
 * model fields (email, pass, passConf, checkBoxTerms, checkBoxEmail) are watched; a change sets a
 * bit in mDirtyFlags, and executeBindings takes and clears those bits to push the current values
 * into the text fields and checkboxes. Edits flow back through the inverse listeners, which write
 * the view's text or checked state into the matching model field. Button clicks and text edits
 * reach the model through numbered callback objects that call back into this class by source id.
 * Each of these paths does nothing when no model is set, and every read or write of mDirtyFlags
 * happens under synchronized(this).
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.meltavel.metashield.vpn.BR;
import io.meltavel.metashield.vpn.R;

/**
 * The two Listener interfaces let each callback object call back into _internalCallbackOnClick or
 * _internalCallbackOnTextChanged with its own source id, so one method per event kind serves all
 * the buttons or all the text fields.
 */
public class FragmentSignInBindingImpl extends FragmentSignInBinding implements io.meltavel.metashield.vpn.generated.callback.OnClickListener.Listener, io.meltavel.metashield.vpn.generated.callback.OnTextChanged.Listener {

    /**
     * Null means the layout has no included sub-layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to binding array slots 9 to 31; these views are found by id only, while
        // slots 0 to 8 hold the root and the views that carry bindings, as the constructor's casts
        // show.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.insetTopSpacer, 9);
        sViewsWithIds.put(R.id.ivBackground, 10);
        sViewsWithIds.put(R.id.sign_in_splash_img, 11);
        sViewsWithIds.put(R.id.sign_in_splash_tv_app_name, 12);
        sViewsWithIds.put(R.id.sign_in_splash_progress, 13);
        sViewsWithIds.put(R.id.sign_in_tv_app_name, 14);
        sViewsWithIds.put(R.id.sign_in_img_main, 15);
        sViewsWithIds.put(R.id.sign_in_scrollView, 16);
        sViewsWithIds.put(R.id.sign_in_main_layout, 17);
        sViewsWithIds.put(R.id.sign_in_back_layout, 18);
        sViewsWithIds.put(R.id.sign_in_back_btn, 19);
        sViewsWithIds.put(R.id.sign_in_back_layout_tv_title, 20);
        sViewsWithIds.put(R.id.sign_in_welcome_sign, 21);
        sViewsWithIds.put(R.id.sign_in_login_to_protect_sign, 22);
        sViewsWithIds.put(R.id.sign_in_email_et_layout, 23);
        sViewsWithIds.put(R.id.sign_in_pass_et_layout, 24);
        sViewsWithIds.put(R.id.sign_in_pass_conf_et_layout, 25);
        sViewsWithIds.put(R.id.sign_in_terms_layout, 26);
        sViewsWithIds.put(R.id.sign_in_terms_tv, 27);
        sViewsWithIds.put(R.id.sign_in_layout_emails_agree, 28);
        sViewsWithIds.put(R.id.sign_in_layout_emails_agree_tv, 29);
        sViewsWithIds.put(R.id.or_tv, 30);
        sViewsWithIds.put(R.id.sign_in_bottom_tv, 31);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each callback field's number is one more than the source id it carries: mCallback2 is id 1
     * (email text), mCallback3 id 2 (password), mCallback4 id 3 (confirmation), mCallback5 id 4
     * (next), mCallback6 id 5 (guest), mCallback7 id 6 (forgot password).
     */
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback2;
    private final android.view.View.OnClickListener mCallback5;
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback4;
    private final android.view.View.OnClickListener mCallback7;
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback3;

    public FragmentSignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 32 must exceed the highest slot used, which is 31 for
        // sign_in_bottom_tv.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentSignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable fields this binding watches, matching registration ids
        // 0 to 4 in executeBindings and the cases in onFieldChange.
        super(bindingComponent, root, 5
            , (android.view.View) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.CheckBox) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (android.widget.LinearLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[25]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[24]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.ProgressBar) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            );
        // Slot 0 is always the layout root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to find the bound views, so those views keep no
        // leftover tag.
        this.mboundView0.setTag(null);
        this.signInBtnForgotPassword.setTag(null);
        this.signInBtnGuest.setTag(null);
        this.signInBtnNext.setTag(null);
        this.signInEmailEt.setTag(null);
        this.signInLayoutEmailsAgreeCheckBox.setTag(null);
        this.signInPassConfEt.setTag(null);
        this.signInPassEt.setTag(null);
        this.signInTermsCheckBox.setTag(null);
        // Links the root view to this binding so a later lookup by view finds this instance.
        setRootTag(root);
        // listeners
        mCallback6 = new io.meltavel.metashield.vpn.generated.callback.OnClickListener(this, 5);
        mCallback2 = new io.meltavel.metashield.vpn.generated.callback.OnTextChanged(this, 1);
        mCallback5 = new io.meltavel.metashield.vpn.generated.callback.OnClickListener(this, 4);
        mCallback4 = new io.meltavel.metashield.vpn.generated.callback.OnTextChanged(this, 3);
        mCallback7 = new io.meltavel.metashield.vpn.generated.callback.OnClickListener(this, 6);
        mCallback3 = new io.meltavel.metashield.vpn.generated.callback.OnTextChanged(this, 2);
        // Runs only after the callbacks exist, because the first executeBindings attaches them to
        // the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, replacing every pending bit with the initial-bind flag 0x40.
        // Each value mask in executeBindings (0x61, 0x62, 0x64, 0x68, 0x70) contains 0x40, so this
        // one bit forces all five fields to be read and all listeners to be attached.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any pending bit, including one set by a field change whose rebind has not
            // yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.model is accepted; for any other id nothing changes and false is returned so the
        // caller knows the variable is unknown here.
        boolean variableSet = true;
        // 1 is the id of the "model" variable
        if (BR.model == variableId) {
            setModel((io.meltavel.metashield.vpn.auth.SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable io.meltavel.metashield.vpn.auth.SignInViewModel Model) {
        // The model is stored before the flag is raised, so the rebind that follows reads the new
        // model.
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x20 is in every field mask. For example, 0x61 & 0x20 is nonzero, so after a
            // model swap each field is fetched from the new model and its registration moves to
            // the new field object.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that its model property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings: 0 email, 1
        // passConf, 2 pass, 3 checkBoxTerms, 4 checkBoxEmail. Any other id returns false and marks
        // nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelPassConf((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelCheckBoxTerms((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeModelCheckBoxEmail((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to BR._all, the id an ObservableField reports when its value is set. Any other
     * id returns false and leaves the flags untouched; true reports that a rebind is needed.
     */
    private boolean onChangeModelEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as onChangeModelEmail, using bit 0x2.
     */
    private boolean onChangeModelPassConf(androidx.databinding.ObservableField<java.lang.String> ModelPassConf, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPass(androidx.databinding.ObservableField<java.lang.String> ModelPass, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern using bit 0x8; the Boolean value itself is read later in executeBindings.
     */
    private boolean onChangeModelCheckBoxTerms(androidx.databinding.ObservableField<java.lang.Boolean> ModelCheckBoxTerms, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCheckBoxEmail(androidx.databinding.ObservableField<java.lang.Boolean> ModelCheckBoxEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change that arrives while the
        // views are being updated sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelEmailGet = null;
        java.lang.String modelPassConfGet = null;
        java.lang.String modelPassGet = null;
        boolean modelCheckBoxTermsGet = false;
        boolean modelCheckBoxEmailGet = false;
        io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelCheckBoxTerms = null;
        androidx.databinding.ObservableField<java.lang.String> modelPassConf = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelCheckBoxEmail = null;
        androidx.databinding.ObservableField<java.lang.String> modelPass = null;

        // 0x61 is email 0x1, model 0x20 and initial 0x40. An email change alone gives 0x1 & 0x61,
        // so only this block and the email setText run.
        if ((dirtyFlags & 0x61L) != 0) {


                // With a null model, modelEmail stays null, the registration is dropped and the
                // field is shown empty.
                if (model != null) {
                    // read model.email
                    modelEmail = model.getEmail();
                }
                // Moves the change listener for id 0 to the current email field, or drops it when
                // that field is null, so a replaced model's old field no longer triggers rebinds.
                updateRegistration(0, modelEmail);


                if (modelEmail != null) {
                    // read model.email.get()
                    modelEmailGet = modelEmail.get();
                }
        }
        // 0x62 is passConf 0x2, model 0x20 and initial 0x40.
        if ((dirtyFlags & 0x62L) != 0) {


                if (model != null) {
                    // read model.passConf
                    modelPassConf = model.getPassConf();
                }
                updateRegistration(1, modelPassConf);


                if (modelPassConf != null) {
                    // read model.passConf.get()
                    modelPassConfGet = modelPassConf.get();
                }
        }
        // 0x64 is pass 0x4, model 0x20 and initial 0x40.
        if ((dirtyFlags & 0x64L) != 0) {


                if (model != null) {
                    // read model.pass
                    modelPass = model.getPass();
                }
                updateRegistration(2, modelPass);


                if (modelPass != null) {
                    // read model.pass.get()
                    modelPassGet = modelPass.get();
                }
        }
        // 0x68 is checkBoxTerms 0x8, model 0x20 and initial 0x40.
        if ((dirtyFlags & 0x68L) != 0) {


                if (model != null) {
                    // read model.checkBoxTerms
                    modelCheckBoxTerms = model.getCheckBoxTerms();
                }
                updateRegistration(3, modelCheckBoxTerms);


                if (modelCheckBoxTerms != null) {
                    // read model.checkBoxTerms.get()
                    modelCheckBoxTermsGet = androidx.databinding.ViewDataBinding.safeUnbox(modelCheckBoxTerms.get());
                }
        }
        // 0x70 is checkBoxEmail 0x10, model 0x20 and initial 0x40.
        if ((dirtyFlags & 0x70L) != 0) {


                if (model != null) {
                    // read model.checkBoxEmail
                    modelCheckBoxEmail = model.getCheckBoxEmail();
                }
                updateRegistration(4, modelCheckBoxEmail);


                if (modelCheckBoxEmail != null) {
                    // read model.checkBoxEmail.get()
                    modelCheckBoxEmailGet = androidx.databinding.ViewDataBinding.safeUnbox(modelCheckBoxEmail.get());
                }
        }
        // Only the initial flag from invalidateAll attaches listeners, so model changes do not
        // re-create the watchers on every rebind.
        if ((dirtyFlags & 0x40L) != 0) {

            this.signInBtnForgotPassword.setOnClickListener(mCallback7);
            this.signInBtnGuest.setOnClickListener(mCallback6);
            this.signInBtnNext.setOnClickListener(mCallback5);
            // Installs a watcher that uses only the on-text-changed callback (source id 1) plus
            // the inverse listener that copies the typed text into model.email.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInEmailEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)mCallback2, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInEmailEtandroidTextAttrChanged);
            // No user listener is passed; only the inverse listener that copies the checked state
            // into model.checkBoxEmail is set.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.signInLayoutEmailsAgreeCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, signInLayoutEmailsAgreeCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInPassConfEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)mCallback4, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInPassConfEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)mCallback3, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInPassEtandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.signInTermsCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, signInTermsCheckBoxandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // TextViewBindingAdapter.setText skips text equal to what is already shown, so the
            // cycle of typing, inverse write, field change and rebind does not reset the field or
            // its cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInEmailEt, modelEmailGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The checked state is written after the listeners are attached, so the inverse
            // listener sees it and writes the same value back into the model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signInLayoutEmailsAgreeCheckBox, modelCheckBoxEmailGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInPassConfEt, modelPassConfGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInPassEt, modelPassGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signInTermsCheckBox, modelCheckBoxTermsGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;



        // Only ids 4, 5 and 6 come from the click callbacks; any other id falls through with no
        // action.
        switch(sourceId) {
            case 4: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // A click before setModel, or after the model is set to null, is silently dropped.
                if (modelJavaLangObjectNull) {




                    model.onNextBtnClick();
                }
                break;
            }
            case 5: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onGuestBtnClick();
                }
                break;
            }
            case 6: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onForgotPasswordBtnClick();
                }
                break;
            }
        }
    }
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;



        // The source id (1 email, 2 password, 3 confirmation) is passed on so the model can tell
        // which field changed; the text and the start, before and count values are not forwarded.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(1);
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(2);
                }
                break;
            }
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onTextChanged(3);
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener signInEmailEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the email field's current text into model.email. That set fires
        // onChangeModelEmail, raises bit 0x1 and schedules a rebind whose setText sees equal text
        // and leaves the field alone.
        @Override
        public void onChange() {
            // Inverse of model.email.get()
            //         is model.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInEmailEt);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;
            // model.email != null
            boolean modelEmailJavaLangObjectNull = false;
            // model.email
            androidx.databinding.ObservableField<java.lang.String> modelEmail = null;



            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // When the model or its email field is null the typed text stays only in the view.
            if (modelJavaLangObjectNull) {


                // model.email
                modelEmail = model.getEmail();

                // model.email != null
                modelEmailJavaLangObjectNull = (modelEmail) != (null);
                if (modelEmailJavaLangObjectNull) {




                    // The string is stored as given, including an empty string when the field is
                    // cleared.
                    modelEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener signInLayoutEmailsAgreeCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the email-agreement checkbox's state into model.checkBoxEmail, boxing it to a
        // Boolean; a null model or field drops the change.
        @Override
        public void onChange() {
            // Inverse of model.checkBoxEmail.get()
            //         is model.checkBoxEmail.set((boolean) callbackArg_0)
            boolean callbackArg_0 = signInLayoutEmailsAgreeCheckBox.isChecked();
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.checkBoxEmail
            androidx.databinding.ObservableField<java.lang.Boolean> modelCheckBoxEmail = null;
            // model
            io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;
            // model.checkBoxEmail != null
            boolean modelCheckBoxEmailJavaLangObjectNull = false;



            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                // model.checkBoxEmail
                modelCheckBoxEmail = model.getCheckBoxEmail();

                // model.checkBoxEmail != null
                modelCheckBoxEmailJavaLangObjectNull = (modelCheckBoxEmail) != (null);
                if (modelCheckBoxEmailJavaLangObjectNull) {




                    modelCheckBoxEmail.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener signInPassConfEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the confirmation field's text into model.passConf; it does nothing when the model
        // or that field is null.
        @Override
        public void onChange() {
            // Inverse of model.passConf.get()
            //         is model.passConf.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInPassConfEt);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;
            // model.passConf != null
            boolean modelPassConfJavaLangObjectNull = false;
            // model.passConf
            androidx.databinding.ObservableField<java.lang.String> modelPassConf = null;



            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                // model.passConf
                modelPassConf = model.getPassConf();

                // model.passConf != null
                modelPassConfJavaLangObjectNull = (modelPassConf) != (null);
                if (modelPassConfJavaLangObjectNull) {




                    modelPassConf.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener signInPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the password field's text into model.pass; it does nothing when the model or that
        // field is null.
        @Override
        public void onChange() {
            // Inverse of model.pass.get()
            //         is model.pass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInPassEt);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;
            // model.pass != null
            boolean modelPassJavaLangObjectNull = false;
            // model.pass
            androidx.databinding.ObservableField<java.lang.String> modelPass = null;



            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                // model.pass
                modelPass = model.getPass();

                // model.pass != null
                modelPassJavaLangObjectNull = (modelPass) != (null);
                if (modelPassJavaLangObjectNull) {




                    modelPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener signInTermsCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the terms checkbox's state into model.checkBoxTerms; it does nothing when the
        // model or that field is null.
        @Override
        public void onChange() {
            // Inverse of model.checkBoxTerms.get()
            //         is model.checkBoxTerms.set((boolean) callbackArg_0)
            boolean callbackArg_0 = signInTermsCheckBox.isChecked();
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            io.meltavel.metashield.vpn.auth.SignInViewModel model = mModel;
            // model.checkBoxTerms
            androidx.databinding.ObservableField<java.lang.Boolean> modelCheckBoxTerms = null;
            // model.checkBoxTerms != null
            boolean modelCheckBoxTermsJavaLangObjectNull = false;



            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                // model.checkBoxTerms
                modelCheckBoxTerms = model.getCheckBoxTerms();

                // model.checkBoxTerms != null
                modelCheckBoxTermsJavaLangObjectNull = (modelCheckBoxTerms) != (null);
                if (modelCheckBoxTermsJavaLangObjectNull) {




                    modelCheckBoxTerms.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.email
        flag 1 (0x2L): model.passConf
        flag 2 (0x4L): model.pass
        flag 3 (0x8L): model.checkBoxTerms
        flag 4 (0x10L): model.checkBoxEmail
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
