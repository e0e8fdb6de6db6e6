/*
 * Fills the injected members of a VpnActivity. injectMembers sets the Android injector through the
 * DaggerAppCompatActivity helper, wraps each of the six fragment providers in a Lazy and stores it
 * in the matching field, and finally stores the view-model factory. The static inject methods
 * assign the activity's fields directly, so those fields cannot be private. No fragment is built
 * during injection; each one is created only on the first get of its Lazy, while the injector and
 * the view-model factory are fetched immediately.
 */
package io.meltavel.metashield.vpn.vpn;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;

import io.meltavel.metashield.vpn.base.ViewModelFactory;
import io.meltavel.metashield.vpn.purchase.PurchaseFragment;
import io.meltavel.metashield.vpn.servers.ServersFragment;
import io.meltavel.metashield.vpn.settings.KillSwitchFragment;
import io.meltavel.metashield.vpn.settings.SettingsFragment;
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsFragment;

import javax.inject.Provider;

public final class VpnActivity_MembersInjector implements MembersInjector<VpnActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Kept as a Provider and turned into a Lazy during injection, so no VpnFragment is constructed
   * until the activity first asks for one.
   */
  private final Provider<VpnFragment> providerVpnFragmentProvider;

  private final Provider<ServersFragment> providerServersFragmentProvider;

  private final Provider<SettingsFragment> providerSettingsFragmentProvider;

  private final Provider<PurchaseFragment> providerPurchaseFragmentProvider;

  private final Provider<KillSwitchFragment> providerKillswitchFragmentProvider;

  private final Provider<ProtocolsFragment> providerProtocolsFragmentProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Arguments arrive as the Android injector, then the six fragment providers, then the view-model
   * factory; create forwards them unchanged in this same order.
   */
  public VpnActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VpnFragment> providerVpnFragmentProvider,
      Provider<ServersFragment> providerServersFragmentProvider,
      Provider<SettingsFragment> providerSettingsFragmentProvider,
      Provider<PurchaseFragment> providerPurchaseFragmentProvider,
      Provider<KillSwitchFragment> providerKillswitchFragmentProvider,
      Provider<ProtocolsFragment> providerProtocolsFragmentProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.providerVpnFragmentProvider = providerVpnFragmentProvider;
    this.providerServersFragmentProvider = providerServersFragmentProvider;
    this.providerSettingsFragmentProvider = providerSettingsFragmentProvider;
    this.providerPurchaseFragmentProvider = providerPurchaseFragmentProvider;
    this.providerKillswitchFragmentProvider = providerKillswitchFragmentProvider;
    this.providerProtocolsFragmentProvider = providerProtocolsFragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<VpnActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider, 
      Provider<VpnFragment> providerVpnFragmentProvider, 
      Provider<ServersFragment> providerServersFragmentProvider, 
      Provider<SettingsFragment> providerSettingsFragmentProvider, 
      Provider<PurchaseFragment> providerPurchaseFragmentProvider, 
      Provider<KillSwitchFragment> providerKillswitchFragmentProvider, 
      Provider<ProtocolsFragment> providerProtocolsFragmentProvider, 
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VpnActivity_MembersInjector(androidInjectorProvider, providerVpnFragmentProvider, providerServersFragmentProvider, providerSettingsFragmentProvider, providerPurchaseFragmentProvider, providerKillswitchFragmentProvider, providerProtocolsFragmentProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(VpnActivity instance) {
    // The injector for the DaggerAppCompatActivity base members is set first, before any of the
    // activity's own fields.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls the provider at most once and caches the result.
    // Repeated get calls on the activity's field therefore return the same VpnFragment instead of
    // a new one each time. The five lines below give the other fragments the same behaviour.
    injectProviderVpnFragment(instance, DoubleCheck.lazy(providerVpnFragmentProvider));
    injectProviderServersFragment(instance, DoubleCheck.lazy(providerServersFragmentProvider));
    injectProviderSettingsFragment(instance, DoubleCheck.lazy(providerSettingsFragmentProvider));
    injectProviderPurchaseFragment(instance, DoubleCheck.lazy(providerPurchaseFragmentProvider));
    injectProviderKillswitchFragment(instance, DoubleCheck.lazy(providerKillswitchFragmentProvider));
    injectProviderProtocolsFragment(instance, DoubleCheck.lazy(providerProtocolsFragmentProvider));
    // Unlike the fragments, the view-model factory is read right away, so its provider runs during
    // injection itself.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Public and static so that other injection code can set this one field without a full
   * injectMembers pass; it overwrites any value already stored.
   */
  public static void injectProviderVpnFragment(VpnActivity instance, Lazy<VpnFragment> providerVpnFragment) {
    instance.providerVpnFragment = providerVpnFragment;
  }

  public static void injectProviderServersFragment(VpnActivity instance, Lazy<ServersFragment> providerServersFragment) {
    instance.providerServersFragment = providerServersFragment;
  }

  public static void injectProviderSettingsFragment(VpnActivity instance, Lazy<SettingsFragment> providerSettingsFragment) {
    instance.providerSettingsFragment = providerSettingsFragment;
  }

  public static void injectProviderPurchaseFragment(VpnActivity instance, Lazy<PurchaseFragment> providerPurchaseFragment) {
    instance.providerPurchaseFragment = providerPurchaseFragment;
  }

  public static void injectProviderKillswitchFragment(VpnActivity instance, Lazy<KillSwitchFragment> providerKillswitchFragment) {
    instance.providerKillswitchFragment = providerKillswitchFragment;
  }

  public static void injectProviderProtocolsFragment(VpnActivity instance, Lazy<ProtocolsFragment> providerProtocolsFragment) {
    instance.providerProtocolsFragment = providerProtocolsFragment;
  }

  /**
   * Plain field assignment with no null check, so a null factory is stored as given.
   */
  public static void injectViewModelFactory(VpnActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
