/*
 * Connects the settings screen to a SettingsViewModel. It copies the model's email and expiry
 * strings into two text views and keeps three password fields in sync with the model's observable
 * strings in both directions. A 64-bit dirty mask records what changed: setModel, invalidateAll
 * and the onChangeModel* handlers set bits, and executeBindings reads and clears the mask under
 * the lock, then rereads only the affected fields and updates their views. Typing and the
 * next-button click reach the model through numbered callback objects, and the source id picks the
 * route. While no model is set, every write-back and callback path does nothing.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.meltavel.metashield.vpn.BR;
import io.meltavel.metashield.vpn.R;

/**
 * Implements both callback listener interfaces so that the four callback objects built in the
 * constructor can call back into _internalCallbackOnTextChanged and _internalCallbackOnClick, each
 * passing its own source id.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements io.meltavel.metashield.vpn.generated.callback.OnTextChanged.Listener, io.meltavel.metashield.vpn.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id that has no binding expression to a fixed slot, 7 to 47, in the
        // bindings array. Slots 0 to 6 hold the root and the six views that carry expressions,
        // which are found by tag instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_layout, 7);
        sViewsWithIds.put(R.id.insetTopSpacer, 8);
        sViewsWithIds.put(R.id.settings_close, 9);
        sViewsWithIds.put(R.id.servers_tv_title, 10);
        sViewsWithIds.put(R.id.settings_acc_clicker, 11);
        sViewsWithIds.put(R.id.settings_img_user, 12);
        sViewsWithIds.put(R.id.btn_unsubscribe, 13);
        sViewsWithIds.put(R.id.settings_purchase_clicker, 14);
        sViewsWithIds.put(R.id.settings_purchase_tv_title, 15);
        sViewsWithIds.put(R.id.settings_purchase_tv_second, 16);
        sViewsWithIds.put(R.id.settings_purchase_img_arrow, 17);
        sViewsWithIds.put(R.id.settings_rate_us_clicker, 18);
        sViewsWithIds.put(R.id.settings_rate_us_img_arrow, 19);
        sViewsWithIds.put(R.id.settings_rate_us_tv_title, 20);
        sViewsWithIds.put(R.id.settings_rate_us_tv_second, 21);
        sViewsWithIds.put(R.id.settings_support_clicker, 22);
        sViewsWithIds.put(R.id.settings_support_img_arrow, 23);
        sViewsWithIds.put(R.id.settings_support_tv_title, 24);
        sViewsWithIds.put(R.id.settings_support_tv_second, 25);
        sViewsWithIds.put(R.id.settings_protocols_clicker, 26);
        sViewsWithIds.put(R.id.settings_protocols_img_arrow, 27);
        sViewsWithIds.put(R.id.settings_protocols_tv_second, 28);
        sViewsWithIds.put(R.id.settings_protocols_tv_title, 29);
        sViewsWithIds.put(R.id.settings_change_password_clicker, 30);
        sViewsWithIds.put(R.id.settings_change_password_img_arrow, 31);
        sViewsWithIds.put(R.id.settings_change_password_tv_second, 32);
        sViewsWithIds.put(R.id.settings_change_password_tv_title, 33);
        sViewsWithIds.put(R.id.settings_killswitch_clicker, 34);
        sViewsWithIds.put(R.id.settings_killswitch_img_arrow, 35);
        sViewsWithIds.put(R.id.settings_killswitch_tv_second, 36);
        sViewsWithIds.put(R.id.settings_killswitch_tv_title, 37);
        sViewsWithIds.put(R.id.cl_temp_account_view, 38);
        sViewsWithIds.put(R.id.btn_create_account, 39);
        sViewsWithIds.put(R.id.setting_btn_logout, 40);
        sViewsWithIds.put(R.id.insetTopSpacerPassChange, 41);
        sViewsWithIds.put(R.id.change_password_layout, 42);
        sViewsWithIds.put(R.id.change_password_back_btn, 43);
        sViewsWithIds.put(R.id.change_password_layout_tv_title, 44);
        sViewsWithIds.put(R.id.change_password_new_pass_et_layout, 45);
        sViewsWithIds.put(R.id.change_password_conf_new_pass_et_layout, 46);
        // 47 is the highest slot, which is why the public constructor asks mapBindings for an
        // array of 48.
        sViewsWithIds.put(R.id.change_password_current_et_layout, 47);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback11;
    /**
     * Text-change callback with source id 2. It is attached to the new-password field and reports
     * 2 to model.onTextChanged.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback9;
    /**
     * Click callback with source id 1, attached to the password screen's next button. It ends in
     * model.confirmBtnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Text-change callback with source id 3. It is attached to the confirm-new-password field and
     * reports 3 to model.onTextChanged.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback10;
    // Inverse Binding Event Handlers

    private androidx.databinding.InverseBindingListener changePasswordConfNewPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on every edit of the confirm field, reading its current text as a String through
        // the adapter.
        @Override
        public void onChange() {
            // Writes the edited text back into model.getNewPassConf()
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordConfNewPassEt);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            io.meltavel.metashield.vpn.settings.SettingsViewModel model = mModel;
            // model.getNewPassConf()
            androidx.databinding.ObservableField<java.lang.String> modelNewPassConf = null;
            // model.getNewPassConf() != null
            boolean modelNewPassConfJavaLangObjectNull = false;



            // With no model set, the edit stays in the view only and nothing is stored.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNewPassConf = model.getNewPassConf();
                modelNewPassConfJavaLangObjectNull = (modelNewPassConf) != (null);
                if (modelNewPassConfJavaLangObjectNull) {




                    // Setting the ObservableField notifies with BR._all, so this binding's slot-2
                    // listener sets bit 0x4 and schedules a rebind. The adapter's setText skips
                    // text that already matches, which keeps the loop from repeating.
                    modelNewPassConf.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back as the confirm field, but for the current-password field.
     */
    private androidx.databinding.InverseBindingListener changePasswordCurrentEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into model.getCurrentPass()
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordCurrentEt);
            // localize variables for thread safety
            // model.getCurrentPass()
            androidx.databinding.ObservableField<java.lang.String> modelCurrentPass = null;
            // model
            io.meltavel.metashield.vpn.settings.SettingsViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getCurrentPass() != null
            boolean modelCurrentPassJavaLangObjectNull = false;



            // A null model, or a null getCurrentPass(), drops the edit silently.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelCurrentPass = model.getCurrentPass();
                modelCurrentPassJavaLangObjectNull = (modelCurrentPass) != (null);
                if (modelCurrentPassJavaLangObjectNull) {




                    // Triggers onChangeModelCurrentPass through registration slot 4, which sets
                    // bit 0x10.
                    modelCurrentPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back again, for the new-password field.
     */
    private androidx.databinding.InverseBindingListener changePasswordNewPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back into model.getNewPass()
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordNewPassEt);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getNewPass()
            androidx.databinding.ObservableField<java.lang.String> modelNewPass = null;
            // model
            io.meltavel.metashield.vpn.settings.SettingsViewModel model = mModel;
            // model.getNewPass() != null
            boolean modelNewPassJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNewPass = model.getNewPass();
                modelNewPassJavaLangObjectNull = (modelNewPass) != (null);
                if (modelNewPassJavaLangObjectNull) {




                    // Triggers onChangeModelNewPass through registration slot 1, which sets bit
                    // 0x2.
                    modelNewPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and fills the 48 slots by tag and by the
        // id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable slots this binding registers: email, newPass, newPassConf,
        // expires and currentPass, as slots 0 to 4. The views follow in the exact order the base
        // constructor declares them, so changing the layout changes these indexes.
        super(bindingComponent, root, 5
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[43]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[46]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[47]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[45]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[41]
            , (com.google.android.material.button.MaterialButton) bindings[39]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.FrameLayout) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views, once they are stored.
        this.changePasswordBtnNext.setTag(null);
        this.changePasswordConfNewPassEt.setTag(null);
        this.changePasswordCurrentEt.setTag(null);
        this.changePasswordNewPassEt.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settingsTvEmail.setTag(null);
        this.settingsTvExpires.setTag(null);
        // Stores this binding on the root view, so binding the same view again finds this
        // instance.
        setRootTag(root);
        // listeners
        mCallback11 = new io.meltavel.metashield.vpn.generated.callback.OnTextChanged(this, 4);
        // Source ids: 1 is the click, 2 the new password, 3 the confirmation and 4 the current
        // password. Id 4 reports 1 to the model, so ids and reported numbers differ.
        mCallback9 = new io.meltavel.metashield.vpn.generated.callback.OnTextChanged(this, 2);
        mCallback8 = new io.meltavel.metashield.vpn.generated.callback.OnClickListener(this, 1);
        mCallback10 = new io.meltavel.metashield.vpn.generated.callback.OnTextChanged(this, 3);
        // Forces the first executeBindings pass, which installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x40 alone is enough because every mask tested in
                // executeBindings (0x7f, 0x61, 0x62, 0x64, 0x68, 0x70, 0x40) contains it, so
                // everything rebinds.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts. Before the constructor's invalidateAll the field holds all ones.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // model is the only variable this layout declares. Any other id returns false so the
        // caller can tell it was not applied.
        if (BR.model == variableId) {
            setModel((io.meltavel.metashield.vpn.settings.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable io.meltavel.metashield.vpn.settings.SettingsViewModel Model) {
        // Stored outside the lock. executeBindings copies mModel into a local once per pass.
        this.mModel = Model;
        synchronized(this) {
            // 0x20 appears in each field mask from 0x61 to 0x70, so a new model rereads and
            // re-registers all five fields. It is not in 0x40, so the listeners are not
            // reinstalled.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding's @Bindable model property that it changed.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. The case
        // numbers must stay aligned with those slots and with the flag bits 0x1 to 0x10.
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelNewPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelNewPassConf((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelExpires((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelCurrentPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
        // ObservableField.set notifies with BR._all, so only that id marks the email bit. Example:
        // email.set("x") sets 0x1, returns true and leads to a rebind that touches only the email
        // view.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2, which only the 0x62 masks test.
     */
    private boolean onChangeModelNewPass(androidx.databinding.ObservableField<java.lang.String> ModelNewPass, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x4 for the confirm field.
     */
    private boolean onChangeModelNewPassConf(androidx.databinding.ObservableField<java.lang.String> ModelNewPassConf, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x8, which leads to the expiry view being rewritten.
     */
    private boolean onChangeModelExpires(androidx.databinding.ObservableField<java.lang.String> ModelExpires, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x10 for the current-password field.
     */
    private boolean onChangeModelCurrentPass(androidx.databinding.ObservableField<java.lang.String> ModelCurrentPass, int fieldId) {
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
        // The mask is copied and zeroed under the lock. A change that arrives during this pass
        // sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelEmailGet = null;
        java.lang.String modelNewPassConfGet = null;
        java.lang.String modelNewPassGet = null;
        java.lang.String modelExpiresGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelNewPass = null;
        androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
        java.lang.String modelCurrentPassGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelExpires = null;
        androidx.databinding.ObservableField<java.lang.String> modelNewPassConf = null;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentPass = null;
        // localize variables for thread safety
        // model
        io.meltavel.metashield.vpn.settings.SettingsViewModel model = mModel;

        // 0x7f covers all seven defined bits, so this block is skipped only when the mask is
        // empty.
        if ((dirtyFlags & 0x7fL) != 0) {


                // Example: with only 0x1 dirty, 0x1 & 0x61 is nonzero, so email is reread. 0x1 &
                // 0x62 is 0, so the other fields and their views are left untouched.
                if ((dirtyFlags & 0x61L) != 0) {
                        if (model != null) {
                            // read model.getEmail()
                            modelEmail = model.getEmail();
                        }
                    // Runs even when modelEmail is null. This drops the listener on the previous
                    // field after the model is cleared or replaced, and keeps slot 0 watching the
                    // current one.
                    updateRegistration(0, modelEmail);


                    if (modelEmail != null) {
                        // read model.getEmail().get()
                        modelEmailGet = modelEmail.get();
                    }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                        if (model != null) {
                            // read model.getNewPass()
                            modelNewPass = model.getNewPass();
                        }
                    // Slot 1 routes the newPass field's changes to onChangeModelNewPass.
                    updateRegistration(1, modelNewPass);


                    if (modelNewPass != null) {
                        // read model.getNewPass().get()
                        modelNewPassGet = modelNewPass.get();
                    }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                        if (model != null) {
                            // read model.getNewPassConf()
                            modelNewPassConf = model.getNewPassConf();
                        }
                    // Slot 2 routes the newPassConf field's changes to onChangeModelNewPassConf.
                    updateRegistration(2, modelNewPassConf);


                    if (modelNewPassConf != null) {
                        // read model.getNewPassConf().get()
                        modelNewPassConfGet = modelNewPassConf.get();
                    }
                }
                if ((dirtyFlags & 0x68L) != 0) {
                        if (model != null) {
                            // read model.getExpires()
                            modelExpires = model.getExpires();
                        }
                    // Slot 3 routes the expires field's changes to onChangeModelExpires.
                    updateRegistration(3, modelExpires);


                    if (modelExpires != null) {
                        // read model.getExpires().get()
                        modelExpiresGet = modelExpires.get();
                    }
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        if (model != null) {
                            // read model.getCurrentPass()
                            modelCurrentPass = model.getCurrentPass();
                        }
                    // Slot 4 routes the currentPass field's changes to onChangeModelCurrentPass.
                    updateRegistration(4, modelCurrentPass);


                    if (modelCurrentPass != null) {
                        // read model.getCurrentPass().get()
                        modelCurrentPassGet = modelCurrentPass.get();
                    }
                }
        }
        // Only a full invalidation sets 0x40, so listeners are attached once per invalidation.
        // Each watcher pairs an onTextChanged callback with the matching write-back listener.
        if ((dirtyFlags & 0x40L) != 0) {

            this.changePasswordBtnNext.setOnClickListener(mCallback8);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordConfNewPassEt, null, mCallback10, null, changePasswordConfNewPassEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordCurrentEt, null, mCallback11, null, changePasswordCurrentEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordNewPassEt, null, mCallback9, null, changePasswordNewPassEtandroidTextAttrChanged);
        }
        // Uses the same mask that guarded the read. A null model or field leaves the local null
        // and hands null to setText.
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordConfNewPassEt, modelNewPassConfGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordCurrentEt, modelCurrentPassGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordNewPassEt, modelNewPassGet);
        }
        // Email and expiry flow one way only: no write-back listener is attached to these views.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingsTvEmail, modelEmailGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingsTvExpires, modelExpiresGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnTextChanged(int sourceId , CharSequence s, int start, int before, int count) {
        // localize variables for thread safety
        // model
        io.meltavel.metashield.vpn.settings.SettingsViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull_1 = false;



        // Only text callbacks arrive here. Source id 1 belongs to the click callback and has no
        // case.
        switch(sourceId) {
            case 4: {
                modelJavaLangObjectNull_1 = (model) != (null);
                if (modelJavaLangObjectNull_1) {
                    // The current-password field, source id 4, reports 1.
                    model.onTextChanged(1);
                }
                break;
            }
            case 2: {
                modelJavaLangObjectNull_1 = (model) != (null);
                if (modelJavaLangObjectNull_1) {
                    model.onTextChanged(2);
                }
                break;
            }
            case 3: {
                modelJavaLangObjectNull_1 = (model) != (null);
                if (modelJavaLangObjectNull_1) {
                    model.onTextChanged(3);
                }
                break;
            }
        }
    }
    /**
     * sourceId is not checked, because mCallback8 is the only click callback.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull_1 = false;
        // model
        io.meltavel.metashield.vpn.settings.SettingsViewModel model = mModel;



        modelJavaLangObjectNull_1 = (model) != (null);
        if (modelJavaLangObjectNull_1) {

            // Does nothing when no model is set.
            model.confirmBtnClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.email
        flag 1 (0x2L): model.newPass
        flag 2 (0x4L): model.newPassConf
        flag 3 (0x8L): model.expires
        flag 4 (0x10L): model.currentPass
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
