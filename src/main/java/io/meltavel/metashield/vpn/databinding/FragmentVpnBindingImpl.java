/*
 * Binds the VPN screen layout to a VpnViewModel. The views are looked up once into typed fields,
 * and the main VPN button gets a click listener that forwards each tap to the current model's
 * onVpnBtnClick. setModel, invalidateAll and executeBindings share a dirty-bit word guarded by the
 * object's lock. Changes set bits and request a rebind, and executeBindings later takes a snapshot
 * of the bits and clears them. The only thing ever applied to a view is the click listener, and
 * only on a pass where bit 0x2 is set.
 */
package io.meltavel.metashield.vpn.databinding;

import android.view.View;

public class FragmentVpnBindingImpl extends FragmentVpnBinding implements io.meltavel.metashield.vpn.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout view ID to its slot in the 26-entry bindings array. Slots 0 (root) and
        // 1 (main button) are absent, so mapBindings finds those two through the layout's binding
        // tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.account_migration_bottom_sheet, 2);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.insetTopSpacer, 3);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.ivBackground, 4);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.ll_logo_title, 5);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.iv_logo, 6);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_tv_app_name, 7);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.ll_conn_state, 8);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.connection_state_dot, 9);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.tv_connection_state, 10);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.ll_ip_view, 11);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_ip_title, 12);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_ip, 13);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_bottom_view_background, 14);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.rl_bottom_extend_sign, 15);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_btn_settings, 16);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_btn_purchases, 17);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_servers_layout, 18);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.tv_select, 19);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_selected_server, 20);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_servers_layout_arrow_down, 21);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_server_flag, 22);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_servers_layout_tv_choose, 23);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_server_country, 24);
        sViewsWithIds.put(io.meltavel.metashield.vpn.R.id.vpn_server_city, 25);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public FragmentVpnBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 is the slot count, one more than the highest index (25) in the ID map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentVpnBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable local fields, which matches
        // onFieldChange always returning false. The views then follow in the order the superclass
        // constructor takes them.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.FrameLayout) bindings[14]
            , (io.meltavel.metashield.vpn.utils.VpnButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags on the root and the main button, since they were only needed to
        // locate those views during mapBindings.
        this.mboundView0.setTag(null);
        this.vpnBtnMain.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new io.meltavel.metashield.vpn.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending model bit is dropped. Because the field
                // starts as all ones, this is also what first narrows it to 0x2 during
                // construction, and the next pass reattaches the click listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x1, which executeBindings acts on with no
            // view change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only BR.model is accepted. Any other id leaves the binding untouched and returns false,
        // and a BR.model value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        // variable id 1 is the model
        if (io.meltavel.metashield.vpn.BR.model == variableId) {
            setModel((io.meltavel.metashield.vpn.vpn.VpnViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(io.meltavel.metashield.vpn.vpn.VpnViewModel Model) {
        // A null model is accepted; taps then do nothing because of the null check in
        // _internalCallbackOnClick.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(io.meltavel.metashield.vpn.BR.model);
        // Schedules executeBindings. With only bit 0x1 set, that pass changes no view, because the
        // click handler reads mModel at tap time.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing under the lock keeps bits set while bindings run for
        // the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.meltavel.metashield.vpn.vpn.VpnViewModel model = mModel;

        if ((dirtyFlags & 0x2L) != 0) {
            // Runs only when bit 0x2 is set, that is after construction or invalidateAll. For
            // example, a pass with dirtyFlags 0x1 skips it.
            this.vpnBtnMain.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        io.meltavel.metashield.vpn.vpn.VpnViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;

        // A null model turns the tap into a no-op. sourceId is not checked because callback 1 is
        // the only one created.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {
            model.onVpnBtnClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
