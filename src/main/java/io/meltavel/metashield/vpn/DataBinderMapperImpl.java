/*
 * Maps layout resource ids and view tags to the binding classes for seven fragment layouts.
 * getDataBinder turns a resource id into a local constant from 1 to 7 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/..._0" string and builds the matching binding. getLayoutId goes the other way, from tag
 * string to resource id, through InnerLayoutIdLookup. convertBrIdToString names the BR ids 0 and
 * 1, and collectDependencies returns the library's base-adapters mapper.
 */
package io.meltavel.metashield.vpn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.meltavel.metashield.vpn.databinding.FragmentKillswitchBindingImpl;
import io.meltavel.metashield.vpn.databinding.FragmentProtocolsBindingImpl;
import io.meltavel.metashield.vpn.databinding.FragmentPurchaseBindingImpl;
import io.meltavel.metashield.vpn.databinding.FragmentServersBindingImpl;
import io.meltavel.metashield.vpn.databinding.FragmentSettingsBindingImpl;
import io.meltavel.metashield.vpn.databinding.FragmentSignInBindingImpl;
import io.meltavel.metashield.vpn.databinding.FragmentVpnBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
   * layout is not one of these.
   */
  private static final int LAYOUT_FRAGMENTKILLSWITCH = 1;

  private static final int LAYOUT_FRAGMENTPROTOCOLS = 2;

  private static final int LAYOUT_FRAGMENTPURCHASE = 3;

  private static final int LAYOUT_FRAGMENTSERVERS = 4;

  private static final int LAYOUT_FRAGMENTSETTINGS = 5;

  private static final int LAYOUT_FRAGMENTSIGNIN = 6;

  private static final int LAYOUT_FRAGMENTVPN = 7;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_killswitch, LAYOUT_FRAGMENTKILLSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_protocols, LAYOUT_FRAGMENTPROTOCOLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_purchase, LAYOUT_FRAGMENTPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_servers, LAYOUT_FRAGMENTSERVERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_in, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vpn, LAYOUT_FRAGMENTVPN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not registered in the static block yields 0 here, which skips straight to the
    // null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag selects which layout variant is bound, so a missing tag throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTKILLSWITCH: {
          // Only the _0 variant is accepted: a tag of "layout/fragment_killswitch_0" builds
          // FragmentKillswitchBindingImpl, and any other tag for this layout throws
          // IllegalArgumentException.
          if ("layout/fragment_killswitch_0".equals(tag)) {
            return new FragmentKillswitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_killswitch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROTOCOLS: {
          if ("layout/fragment_protocols_0".equals(tag)) {
            return new FragmentProtocolsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_protocols is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASE: {
          if ("layout/fragment_purchase_0".equals(tag)) {
            return new FragmentPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVERS: {
          if ("layout/fragment_servers_0".equals(tag)) {
            return new FragmentServersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_sign_in_0".equals(tag)) {
            return new FragmentSignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPN: {
          if ("layout/fragment_vpn_0".equals(tag)) {
            return new FragmentVpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vpn is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the first view's tag is checked, and a null tag still throws;
      // every other path, known layout or not, ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    // A missing key gives null, which is turned into 0 here rather than unboxed into a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds exactly one dependency, the base-adapters mapper from the data-binding
    // library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * BR id to name table matching the constants in BR; as a nested holder class it is filled on
   * first access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
    }
  }

  /**
   * Reverse table from tag string to layout resource id, keyed by the same strings getDataBinder
   * compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/fragment_killswitch_0", R.layout.fragment_killswitch);
      sKeys.put("layout/fragment_protocols_0", R.layout.fragment_protocols);
      sKeys.put("layout/fragment_purchase_0", R.layout.fragment_purchase);
      sKeys.put("layout/fragment_servers_0", R.layout.fragment_servers);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_sign_in_0", R.layout.fragment_sign_in);
      sKeys.put("layout/fragment_vpn_0", R.layout.fragment_vpn);
    }
  }
}
