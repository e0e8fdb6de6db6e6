/*
 * Builds the app's dependency graph with Dagger's Android injection: a builder takes the
 * Application, and the root component creates cached SharedPrefManager, DordeZoApi and
 * ViewModelFactory providers and gives the app a dispatching AndroidInjector. That injector maps
 * VpnActivity, SignInActivity and the notification receiver to subcomponent factories. Each
 * activity subcomponent widens that map with its own fragment classes, then injects its activity
 * with that wider injector and with Lazy fragment handles. Fragment subcomponents give each
 * fragment the owning activity's injector and the root component's shared ViewModelFactory.
 * Subcomponents reach back to the root component's provider fields, so the root must be fully
 * initialized before any activity is injected.
 */
package io.meltavel.metashield.vpn.di;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerApplication;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.meltavel.metashield.vpn.VpnApp;
import io.meltavel.metashield.vpn.auth.SignInActivity;
import io.meltavel.metashield.vpn.auth.SignInActivityModule_ProvideSignInFragment$app_release;
import io.meltavel.metashield.vpn.auth.SignInActivity_MembersInjector;
import io.meltavel.metashield.vpn.auth.SignInFragment;
import io.meltavel.metashield.vpn.auth.SignInFragment_Factory;
import io.meltavel.metashield.vpn.base.BaseFragment_MembersInjector;
import io.meltavel.metashield.vpn.base.ViewModelFactory;
import io.meltavel.metashield.vpn.network.DordeZoApi;
import io.meltavel.metashield.vpn.purchase.PurchaseFragment;
import io.meltavel.metashield.vpn.purchase.PurchaseFragment_Factory;
import io.meltavel.metashield.vpn.servers.ServersFragment;
import io.meltavel.metashield.vpn.servers.ServersFragment_Factory;
import io.meltavel.metashield.vpn.settings.KillSwitchFragment;
import io.meltavel.metashield.vpn.settings.KillSwitchFragment_Factory;
import io.meltavel.metashield.vpn.settings.SettingsFragment;
import io.meltavel.metashield.vpn.settings.SettingsFragment_Factory;
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsFragment;
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsFragment_Factory;
import io.meltavel.metashield.vpn.utils.ServiceNotificationClickBroadcastReceiver;
import io.meltavel.metashield.vpn.utils.SharedPrefManager;
import io.meltavel.metashield.vpn.vpn.VpnActivity;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule_ProvideKillswitchFragment$app_release;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule_ProvideProtocolsFragment$app_release;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule_ProvideServersFragment$app_release;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule_ProvideSettingsFragment$app_release;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule_ProvideSubscriptionsFragment$app_release;
import io.meltavel.metashield.vpn.vpn.VpnActivityModule_ProvideVpnFragment$app_release;
import io.meltavel.metashield.vpn.vpn.VpnActivity_MembersInjector;
import io.meltavel.metashield.vpn.vpn.VpnFragment;
import io.meltavel.metashield.vpn.vpn.VpnFragment_Factory;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Holder for the component graph. The constructor is private and every nested type is private, so
 * callers reach the graph only through builder().
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {}

  /**
   * Returns a new Builder on each call. The caller must supply the Application before build(), or
   * build() throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single required input, the Application, before the root component is created.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until application(...) is called, which is how build() detects a missing input.
     */
    private Application application;

    @Override
    public Builder application(Application application) {
      // A null argument fails here with a NullPointerException rather than later in build().
      // Calling this again replaces the stored value, and the last value set is the one used.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when application(...) was never called. Example:
      // builder().build() fails here, before any provider exists.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build() makes an independent graph. The cached providers live in the component
      // instance, so two components built this way would hold two separate SharedPrefManager,
      // DordeZoApi and ViewModelFactory objects.
      return new AppComponentImpl(application);
    }
  }

  /**
   * Root component. It owns the app-wide cached providers and the three top-level subcomponent
   * factories, and activity and fragment subcomponents read those fields directly.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Self-reference used by the anonymous providers in initialize. Inside an anonymous class, a
     * plain this would refer to the provider object rather than to this component.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Wraps the Application that was handed to the builder. Every get() returns that same object.
     */
    private Provider<Application> applicationProvider;

    /**
     * Cached by DoubleCheck, so every class injected from this component shares one
     * SharedPrefManager.
     */
    private Provider<SharedPrefManager> provideSharedPrefManagerProvider;

    /**
     * Cached as well. Together with the comment in initialize, this means the whole graph sees
     * exactly one DordeZoApi.
     */
    private Provider<DordeZoApi> provideDordeZoApiProvider;

    /**
     * Cached ViewModelFactory. VpnActivity and all seven fragment types receive this same instance
     * through get().
     */
    private Provider<ViewModelFactory> provideViewModelFactoryProvider;

    /**
     * Each get() returns a new, stateless factory object that points back at this root component.
     * These provider objects themselves are kept as map values in every injector map below.
     */
    private Provider<ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Factory> vpnActivitySubcomponentFactoryProvider;

    private Provider<ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Factory>
        signInActivitySubcomponentFactoryProvider;

    private Provider<BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.Factory>
        serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider;

    /**
     * Construction and wiring happen in one step, so a caller can never observe a root component
     * with half-assigned provider fields.
     */
    private AppComponentImpl(Application applicationParam) {

      initialize(applicationParam);
    }

    /**
     * Builds the app-level class-to-factory map with three entries: VpnActivity, SignInActivity
     * and the notification receiver. No fragment class is a key here. An object whose class is
     * absent cannot be dispatched by this map, so fragments must go through an activity's injector
     * instead. The map is rebuilt on every call, but its values are the same provider fields.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3)
          .put(VpnActivity.class, (Provider) vpnActivitySubcomponentFactoryProvider)
          .put(SignInActivity.class, (Provider) signInActivitySubcomponentFactoryProvider)
          .put(
              ServiceNotificationClickBroadcastReceiver.class,
              (Provider)
                  serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider)
          .build();
    }

    /**
     * Creates a new DispatchingAndroidInjector on every call from the three-entry map. The empty
     * second map leaves no string-keyed bindings, so lookup goes by class alone.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Runs once from the constructor and assigns every provider field. The three subcomponent
     * factory providers come first; they capture only appComponentImpl and do not read any other
     * field when they are built.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Application applicationParam) {
      // The anonymous provider defers building the factory until an injector looks up VpnActivity,
      // and then builds a fresh factory on each get().
      this.vpnActivitySubcomponentFactoryProvider =
          new Provider<ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.Factory get() {
              return new VpnActivitySubcomponentFactory(appComponentImpl);
            }
          };
      // Same pattern for SignInActivity: each lookup builds a new factory bound to this root
      // component.
      this.signInActivitySubcomponentFactoryProvider =
          new Provider<ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_BindSignInActivityModule$app_release
                    .SignInActivitySubcomponent.Factory
                get() {
              return new SignInActivitySubcomponentFactory(appComponentImpl);
            }
          };
      // Same pattern for the notification receiver. Its subcomponent injects no fields; see its
      // inject method.
      this.serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider =
          new Provider<BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.Factory>() {
            @Override
            public BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
                    .ServiceNotificationClickBroadcastReceiverSubcomponent.Factory
                get() {
              return new ServiceNotificationClickBroadcastReceiverSubcomponentFactory(appComponentImpl);
            }
          };
      // The order of the following assignments matters. Each create call reads the provider fields
      // at the moment it runs, so a field that is assigned later would be passed in as null. The
      // Application provider must exist before the SharedPrefManager provider, that one before
      // DordeZoApi, and both of those before ViewModelFactory.
      this.applicationProvider = InstanceFactory.create(applicationParam);
      // The raw Provider cast drops the generic type of the Application provider so it fits the
      // module factory's parameter. DoubleCheck ensures the module method runs at most once per
      // component.
      this.provideSharedPrefManagerProvider =
          DoubleCheck.provider(
              ApplicationModule_ProvideSharedPrefManagerFactory.create((Provider) applicationProvider));
      // This is a single DordeZoApi per component. It is built from the shared
      // SharedPrefManager, never from a fresh one.
      this.provideDordeZoApiProvider =
          DoubleCheck.provider(
              ApplicationModule_ProvideDordeZoApiFactory.create(
                  provideSharedPrefManagerProvider));
      // Combines the Application with the cached DordeZoApi and SharedPrefManager. Every
      // ViewModelFactory consumer therefore works against the same two shared objects as the rest
      // of the graph.
      this.provideViewModelFactoryProvider =
          DoubleCheck.provider(
              ApplicationModule_ProvideViewModelFactoryFactory.create(
                  (Provider) applicationProvider, provideDordeZoApiProvider, provideSharedPrefManagerProvider));
    }

    /**
     * Entry used by the application class. It delegates to the private injector so both inject
     * overloads share one code path.
     */
    @Override
    public void inject(VpnApp application) {
      injectVpnApp(application);
    }

    /**
     * Overload for the base application type. It performs the same single field injection as the
     * VpnApp overload.
     */
    @Override
    public void inject(DaggerApplication application) {
      injectDaggerApplication(application);
    }

    /**
     * Sets the app's AndroidInjector field to a new dispatcher over the three app-level bindings.
     * Later activity and receiver injection goes through that dispatcher. Returns the instance it
     * was given.
     */
    private VpnApp injectVpnApp(VpnApp instance) {
      DaggerApplication_MembersInjector.injectAndroidInjector(
          instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }

    /**
     * Identical to injectVpnApp, but typed for the base class. Only the AndroidInjector field is
     * set.
     */
    private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
      DaggerApplication_MembersInjector.injectAndroidInjector(
          instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Builds the notification receiver's subcomponent. It holds just the root component reference.
   */
  private static final class ServiceNotificationClickBroadcastReceiverSubcomponentFactory
      implements BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
          .ServiceNotificationClickBroadcastReceiverSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ServiceNotificationClickBroadcastReceiverSubcomponentFactory(
        AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
            .ServiceNotificationClickBroadcastReceiverSubcomponent
        create(ServiceNotificationClickBroadcastReceiver arg) {
      // A null receiver is rejected with a NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(arg);
      return new ServiceNotificationClickBroadcastReceiverSubcomponentImpl(
              appComponentImpl, arg);
    }
  }

  /**
   * Subcomponent for the notification receiver. It keeps a link to the root component but wires no
   * providers of its own.
   */
  private static final class ServiceNotificationClickBroadcastReceiverSubcomponentImpl
      implements BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver
          .ServiceNotificationClickBroadcastReceiverSubcomponent {
    private final ServiceNotificationClickBroadcastReceiverSubcomponentImpl
        serviceNotificationClickBroadcastReceiverSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ServiceNotificationClickBroadcastReceiverSubcomponentImpl(
        AppComponentImpl appComponentImpl, ServiceNotificationClickBroadcastReceiver arg) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * The body is empty, so injecting a receiver through this binding sets none of its fields.
     */
    @Override
    public void inject(ServiceNotificationClickBroadcastReceiver receiver) {}
  }

  /**
   * Builds one VpnActivity subcomponent per create call, bound to the shared root component.
   */
  private static final class VpnActivitySubcomponentFactory
      implements ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private VpnActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent create(
        VpnActivity arg) {
      // Null is rejected here so that VpnActivitySubcomponentImpl can assume a real activity.
      Preconditions.checkNotNull(arg);
      // Each call yields a new subcomponent. Its fragment providers and maps are therefore per
      // activity instance, not shared between activities.
      return new VpnActivitySubcomponentImpl(appComponentImpl, arg);
    }
  }

  /**
   * Per-activity subcomponent. It adds six fragment bindings on top of the root's three, and it
   * owns the providers that create those fragments.
   */
  private static final class VpnActivitySubcomponentImpl
      implements ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent {
    /**
     * Self-reference captured by the anonymous fragment factory providers, so each fragment
     * factory can reach this activity subcomponent's dispatcher.
     */
    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl = this;

    /**
     * Like the root's factory providers, each of these six fields builds a new fragment factory on
     * every get(). Each factory holds both the root component and this activity subcomponent.
     */
    private Provider<VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Factory>
        vpnFragmentSubcomponentFactoryProvider;

    private Provider<VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
            .Factory>
        serversFragmentSubcomponentFactoryProvider;

    private Provider<VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
            .Factory>
        settingsFragmentSubcomponentFactoryProvider;

    private Provider<
            VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent
                .Factory>
        purchaseFragmentSubcomponentFactoryProvider;

    private Provider<VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent
            .Factory>
        killSwitchFragmentSubcomponentFactoryProvider;

    private Provider<VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent
            .Factory>
        protocolsFragmentSubcomponentFactoryProvider;

    /**
     * Provider form of the nine-entry map. It feeds dispatchingAndroidInjectorProvider, which the
     * fragment factories below consume.
     */
    private Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOfProvider;

    /**
     * Not cached: each get() builds a new DispatchingAndroidInjector from the map provider.
     */
    private Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

    /**
     * Unscoped fragment provider. A VpnFragment instance becomes fixed only when injectVpnActivity
     * wraps this provider in a Lazy.
     */
    private Provider<VpnFragment> vpnFragmentProvider;

    private Provider<ServersFragment> serversFragmentProvider;

    private Provider<SettingsFragment> settingsFragmentProvider;

    private Provider<PurchaseFragment> purchaseFragmentProvider;

    private Provider<KillSwitchFragment> killSwitchFragmentProvider;

    private Provider<ProtocolsFragment> protocolsFragmentProvider;

    /**
     * Root component whose cached providers and three top-level factory providers this
     * subcomponent reads.
     */
    private final AppComponentImpl appComponentImpl;

    /**
     * appComponentImpl must be assigned before initialize runs, because initialize copies three of
     * the root's provider fields into the map provider; otherwise those entries would be null.
     */
    private VpnActivitySubcomponentImpl(AppComponentImpl appComponentImpl, VpnActivity vpnActivity) {
      this.appComponentImpl = appComponentImpl;

      initialize(vpnActivity);
    }

    /**
     * Eager nine-entry map: the root's three entries plus the six fragment classes. Example: a
     * VpnFragment looked up here resolves to vpnFragmentSubcomponentFactoryProvider, whereas the
     * root's three-entry map has no key for it. This key set has to match the MapProviderFactory
     * version built in initialize.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(9)
          .put(VpnActivity.class, (Provider) appComponentImpl.vpnActivitySubcomponentFactoryProvider)
          .put(
              SignInActivity.class,
              (Provider) appComponentImpl.signInActivitySubcomponentFactoryProvider)
          .put(
              ServiceNotificationClickBroadcastReceiver.class,
              (Provider)
                  appComponentImpl
                      .serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider)
          .put(VpnFragment.class, (Provider) vpnFragmentSubcomponentFactoryProvider)
          .put(ServersFragment.class, (Provider) serversFragmentSubcomponentFactoryProvider)
          .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentFactoryProvider)
          .put(PurchaseFragment.class, (Provider) purchaseFragmentSubcomponentFactoryProvider)
          .put(KillSwitchFragment.class, (Provider) killSwitchFragmentSubcomponentFactoryProvider)
          .put(ProtocolsFragment.class, (Provider) protocolsFragmentSubcomponentFactoryProvider)
          .build();
    }

    /**
     * Builds a new dispatcher over the nine-entry map on each call. VpnActivity and all six
     * fragment types take their AndroidInjector from here, so fragments nested inside them resolve
     * against these nine keys.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Order matters here as well. The map provider reads the six fragment factory provider fields,
     * the dispatcher provider reads the map provider, and the fragment providers read the
     * dispatcher provider. Assigning any of these earlier than its inputs would capture a null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final VpnActivity vpnActivity) {
      // Each get() builds a new VpnFragment factory bound to this activity subcomponent, so a
      // VpnFragment is injected with this activity's dispatcher rather than another activity's.
      this.vpnFragmentSubcomponentFactoryProvider =
          new Provider<VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Factory>() {
            @Override
            public VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Factory get() {
              return new VpnFragmentSubcomponentFactory(
                  appComponentImpl, vpnActivitySubcomponentImpl);
            }
          };
      // Same deferred-factory pattern for ServersFragment.
      this.serversFragmentSubcomponentFactoryProvider =
          new Provider<VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
                  .Factory>() {
            @Override
            public VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
                    .Factory
                get() {
              return new ServersFragmentSubcomponentFactory(
                  appComponentImpl, vpnActivitySubcomponentImpl);
            }
          };
      // Same deferred-factory pattern for SettingsFragment.
      this.settingsFragmentSubcomponentFactoryProvider =
          new Provider<VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
                  .Factory>() {
            @Override
            public VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
                    .Factory
                get() {
              return new SettingsFragmentSubcomponentFactory(
                  appComponentImpl, vpnActivitySubcomponentImpl);
            }
          };
      // PurchaseFragment's factory. It is registered under the PurchaseFragment class key in both
      // maps.
      this.purchaseFragmentSubcomponentFactoryProvider =
          new Provider<VpnActivityModule_ProvideSubscriptionsFragment$app_release
                  .PurchaseFragmentSubcomponent.Factory>() {
            @Override
            public VpnActivityModule_ProvideSubscriptionsFragment$app_release
                    .PurchaseFragmentSubcomponent.Factory
                get() {
              return new PurchaseFragmentSubcomponentFactory(
                  appComponentImpl, vpnActivitySubcomponentImpl);
            }
          };
      // Same deferred-factory pattern for KillSwitchFragment.
      this.killSwitchFragmentSubcomponentFactoryProvider =
          new Provider<VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent
                  .Factory>() {
            @Override
            public VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent
                    .Factory
                get() {
              return new KillSwitchFragmentSubcomponentFactory(
                  appComponentImpl, vpnActivitySubcomponentImpl);
            }
          };
      // Same deferred-factory pattern for ProtocolsFragment. This is the last fragment factory,
      // and it must be assigned before the map provider below is built.
      this.protocolsFragmentSubcomponentFactoryProvider =
          new Provider<VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent
                  .Factory>() {
            @Override
            public VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent
                    .Factory
                get() {
              return new ProtocolsFragmentSubcomponentFactory(
                  appComponentImpl, vpnActivitySubcomponentImpl);
            }
          };
      // Uses the same nine keys as mapOfClassOfAndProviderOfAndroidInjectorFactoryOf. The 9 is
      // that entry count, used to size the map. Adding a fragment binding means adding it here, in
      // the eager map and to both counts.
      this.mapOfClassOfAndProviderOfAndroidInjectorFactoryOfProvider =
          MapProviderFactory.<Class<?>, AndroidInjector.Factory<?>>builder(9)
              .put(
                  VpnActivity.class,
                  (Provider) appComponentImpl.vpnActivitySubcomponentFactoryProvider)
              .put(
                  SignInActivity.class,
                  (Provider) appComponentImpl.signInActivitySubcomponentFactoryProvider)
              .put(
                  ServiceNotificationClickBroadcastReceiver.class,
                  (Provider)
                      appComponentImpl
                          .serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider)
              .put(VpnFragment.class, (Provider) vpnFragmentSubcomponentFactoryProvider)
              .put(ServersFragment.class, (Provider) serversFragmentSubcomponentFactoryProvider)
              .put(SettingsFragment.class, (Provider) settingsFragmentSubcomponentFactoryProvider)
              .put(PurchaseFragment.class, (Provider) purchaseFragmentSubcomponentFactoryProvider)
              .put(KillSwitchFragment.class, (Provider) killSwitchFragmentSubcomponentFactoryProvider)
              .put(ProtocolsFragment.class, (Provider) protocolsFragmentSubcomponentFactoryProvider)
              .build();
      // The empty string-key map provider means dispatch is by class only, matching the eager
      // dispatcher.
      this.dispatchingAndroidInjectorProvider =
          DispatchingAndroidInjector_Factory.create(
              (Provider) mapOfClassOfAndProviderOfAndroidInjectorFactoryOfProvider,
              MapFactory.emptyMapProvider());
      // Combines the activity-level dispatcher provider with the root's cached ViewModelFactory
      // provider. The five lines that follow build the same pair for the other fragment types.
      this.vpnFragmentProvider =
          VpnFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
      this.serversFragmentProvider =
          ServersFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
      this.settingsFragmentProvider =
          SettingsFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
      this.purchaseFragmentProvider =
          PurchaseFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
      this.killSwitchFragmentProvider =
          KillSwitchFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
      this.protocolsFragmentProvider =
          ProtocolsFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
    }

    /**
     * Public injection entry, reached when the root dispatcher finds VpnActivity in its map.
     */
    @Override
    public void inject(VpnActivity activity) {
      injectVpnActivity(activity);
    }

    /**
     * Injects in a fixed sequence: the AndroidInjector, then six Lazy fragment handles, then the
     * ViewModelFactory. Each DoubleCheck.lazy makes a new Lazy that creates its fragment on the
     * first get() and returns that same fragment afterwards. Example: calling get() twice on the
     * servers handle yields one ServersFragment, while a second injection of the activity creates
     * new handles and therefore new fragments.
     */
    private VpnActivity injectVpnActivity(VpnActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, dispatchingAndroidInjectorOfObject());
      VpnActivity_MembersInjector.injectProviderVpnFragment(
          instance, DoubleCheck.lazy((Provider) vpnFragmentProvider));
      VpnActivity_MembersInjector.injectProviderServersFragment(
          instance, DoubleCheck.lazy((Provider) serversFragmentProvider));
      VpnActivity_MembersInjector.injectProviderSettingsFragment(
          instance, DoubleCheck.lazy((Provider) settingsFragmentProvider));
      VpnActivity_MembersInjector.injectProviderPurchaseFragment(
          instance, DoubleCheck.lazy((Provider) purchaseFragmentProvider));
      VpnActivity_MembersInjector.injectProviderKillswitchFragment(
          instance, DoubleCheck.lazy((Provider) killSwitchFragmentProvider));
      VpnActivity_MembersInjector.injectProviderProtocolsFragment(
          instance, DoubleCheck.lazy((Provider) protocolsFragmentProvider));
      // Calling get() on the cached provider creates the shared ViewModelFactory now if no earlier
      // injection did, and otherwise returns the existing one.
      VpnActivity_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Builds a SignInActivity subcomponent bound to the root component. A null activity is rejected
   * in create.
   */
  private static final class SignInActivitySubcomponentFactory
      implements ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private SignInActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent
        create(SignInActivity arg) {
      Preconditions.checkNotNull(arg);
      // Each SignInActivity instance gets its own subcomponent, with its own fragment provider and
      // maps.
      return new SignInActivitySubcomponentImpl(appComponentImpl, arg);
    }
  }

  /**
   * Creates VpnFragment subcomponents. It carries the owning activity subcomponent so the fragment
   * resolves bindings against that activity's nine-entry map.
   */
  private static final class VpnFragmentSubcomponentFactory
      implements VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private VpnFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent create(
        VpnFragment arg) {
      // A null fragment fails here with a NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(arg);
      return new VpnFragmentSubcomponentImpl(appComponentImpl, vpnActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent. It holds links to the root and the owning activity subcomponent and
   * has no providers of its own.
   */
  private static final class VpnFragmentSubcomponentImpl
      implements VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent {
    private final VpnFragmentSubcomponentImpl vpnFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private VpnFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl,
        VpnFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public void inject(VpnFragment vpnFragment) {
      injectVpnFragment(vpnFragment);
    }

    /**
     * The fragment's injector comes from the enclosing activity subcomponent, so a child fragment
     * can be injected only if its class is one of the nine keys there. The ViewModelFactory is the
     * root's cached instance, the same object the activity received.
     */
    private VpnFragment injectVpnFragment(VpnFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, vpnActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Same shape as the VpnFragment factory, for ServersFragment.
   */
  private static final class ServersFragmentSubcomponentFactory
      implements VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private ServersFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent create(
        ServersFragment arg) {
      Preconditions.checkNotNull(arg);
      // The new subcomponent is bound to the activity subcomponent that created this factory.
      return new ServersFragmentSubcomponentImpl(
              appComponentImpl, vpnActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent for ServersFragment.
   */
  private static final class ServersFragmentSubcomponentImpl
      implements VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent {
    private final ServersFragmentSubcomponentImpl serversFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private ServersFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl,
        ServersFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public void inject(ServersFragment serversFragment) {
      injectServersFragment(serversFragment);
    }

    /**
     * Sets the fragment's AndroidInjector from the owning activity and its ViewModelFactory from
     * the root, in the same order as the other fragments.
     */
    private ServersFragment injectServersFragment(ServersFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, vpnActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for SettingsFragment subcomponents. It rejects a null fragment.
   */
  private static final class SettingsFragmentSubcomponentFactory
      implements VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private SettingsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent create(
        SettingsFragment arg) {
      Preconditions.checkNotNull(arg);
      return new SettingsFragmentSubcomponentImpl(
              appComponentImpl, vpnActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent for SettingsFragment. It sets the same two fields as the other
   * fragment types.
   */
  private static final class SettingsFragmentSubcomponentImpl
      implements VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent {
    private final SettingsFragmentSubcomponentImpl settingsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private SettingsFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl,
        SettingsFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }

    /**
     * The dispatcher is newly built per injection, while the ViewModelFactory is the single cached
     * one.
     */
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, vpnActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for PurchaseFragment subcomponents. The binding it implements is named after
   * subscriptions, but it creates PurchaseFragment subcomponents.
   */
  private static final class PurchaseFragmentSubcomponentFactory
      implements VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private PurchaseFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent
        create(PurchaseFragment arg) {
      Preconditions.checkNotNull(arg);
      return new PurchaseFragmentSubcomponentImpl(
              appComponentImpl, vpnActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent for PurchaseFragment.
   */
  private static final class PurchaseFragmentSubcomponentImpl
      implements VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent {
    private final PurchaseFragmentSubcomponentImpl purchaseFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private PurchaseFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl,
        PurchaseFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public void inject(PurchaseFragment purchaseFragment) {
      injectPurchaseFragment(purchaseFragment);
    }

    /**
     * Same two injections as the sibling fragments: the activity's nine-key dispatcher and the
     * shared ViewModelFactory.
     */
    private PurchaseFragment injectPurchaseFragment(PurchaseFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, vpnActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for KillSwitchFragment subcomponents, bound to the owning activity subcomponent.
   */
  private static final class KillSwitchFragmentSubcomponentFactory
      implements VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private KillSwitchFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent
        create(KillSwitchFragment arg) {
      Preconditions.checkNotNull(arg);
      return new KillSwitchFragmentSubcomponentImpl(
              appComponentImpl, vpnActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent for KillSwitchFragment.
   */
  private static final class KillSwitchFragmentSubcomponentImpl
      implements VpnActivityModule_ProvideKillswitchFragment$app_release.KillSwitchFragmentSubcomponent {
    private final KillSwitchFragmentSubcomponentImpl killSwitchFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private KillSwitchFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl,
        KillSwitchFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public void inject(KillSwitchFragment killSwitchFragment) {
      injectKillSwitchFragment(killSwitchFragment);
    }

    /**
     * The injector is resolved through vpnActivitySubcomponentImpl, so nested fragments follow
     * that activity's bindings.
     */
    private KillSwitchFragment injectKillSwitchFragment(KillSwitchFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, vpnActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Factory for ProtocolsFragment subcomponents. It rejects a null fragment.
   */
  private static final class ProtocolsFragmentSubcomponentFactory
      implements VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private ProtocolsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent
        create(ProtocolsFragment arg) {
      Preconditions.checkNotNull(arg);
      return new ProtocolsFragmentSubcomponentImpl(
              appComponentImpl, vpnActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent for ProtocolsFragment.
   */
  private static final class ProtocolsFragmentSubcomponentImpl
      implements VpnActivityModule_ProvideProtocolsFragment$app_release.ProtocolsFragmentSubcomponent {
    private final ProtocolsFragmentSubcomponentImpl protocolsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl;

    private ProtocolsFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        VpnActivitySubcomponentImpl vpnActivitySubcomponentImpl,
        ProtocolsFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.vpnActivitySubcomponentImpl = vpnActivitySubcomponentImpl;
    }

    @Override
    public void inject(ProtocolsFragment protocolsFragment) {
      injectProtocolsFragment(protocolsFragment);
    }

    /**
     * Sets the activity-level dispatcher, then the shared ViewModelFactory.
     */
    private ProtocolsFragment injectProtocolsFragment(ProtocolsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, vpnActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-activity subcomponent for SignInActivity. It adds one fragment binding, SignInFragment, to
   * the root's three.
   */
  private static final class SignInActivitySubcomponentImpl
      implements ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent {
    private final SignInActivitySubcomponentImpl signInActivitySubcomponentImpl = this;

    /**
     * Each get() builds a new SignInFragment factory tied to this activity subcomponent.
     */
    private Provider<SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
            .Factory>
        signInFragmentSubcomponentFactoryProvider;

    /**
     * Provider form of the four-entry map. It feeds the dispatcher provider used by the
     * SignInFragment provider.
     */
    private Provider<Map<Class<?>, Provider<AndroidInjector.Factory<?>>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOfProvider;

    private Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

    /**
     * Unscoped. The SignInFragment instance becomes fixed only inside the Lazy created in
     * injectSignInActivity.
     */
    private Provider<SignInFragment> signInFragmentProvider;

    private final AppComponentImpl appComponentImpl;

    /**
     * appComponentImpl is assigned before initialize, because initialize copies the root's three
     * factory provider fields into the map.
     */
    private SignInActivitySubcomponentImpl(
        AppComponentImpl appComponentImpl, SignInActivity signInActivity) {
      this.appComponentImpl = appComponentImpl;

      initialize(signInActivity);
    }

    /**
     * Eager four-entry map: three root entries plus SignInFragment. VpnActivity's six fragment
     * classes are not keys here. Example: a ServersFragment nested under SignInActivity would find
     * no factory. The map must stay in step with the provider map in initialize.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(4)
          .put(VpnActivity.class, (Provider) appComponentImpl.vpnActivitySubcomponentFactoryProvider)
          .put(
              SignInActivity.class,
              (Provider) appComponentImpl.signInActivitySubcomponentFactoryProvider)
          .put(
              ServiceNotificationClickBroadcastReceiver.class,
              (Provider)
                  appComponentImpl
                      .serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider)
          .put(SignInFragment.class, (Provider) signInFragmentSubcomponentFactoryProvider)
          .build();
    }

    /**
     * A new dispatcher over the four-entry map on each call. It is used by SignInActivity and by
     * SignInFragment.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Same ordering rule as the VpnActivity subcomponent: fragment factory provider, then map
     * provider, then dispatcher provider, then fragment provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SignInActivity signInActivity) {
      this.signInFragmentSubcomponentFactoryProvider =
          new Provider<SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
                  .Factory>() {
            @Override
            public SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
                    .Factory
                get() {
              return new SignInFragmentSubcomponentFactory(
                  appComponentImpl, signInActivitySubcomponentImpl);
            }
          };
      this.mapOfClassOfAndProviderOfAndroidInjectorFactoryOfProvider =
          MapProviderFactory.<Class<?>, AndroidInjector.Factory<?>>builder(4)
              .put(
                  VpnActivity.class,
                  (Provider) appComponentImpl.vpnActivitySubcomponentFactoryProvider)
              .put(
                  SignInActivity.class,
                  (Provider) appComponentImpl.signInActivitySubcomponentFactoryProvider)
              .put(
                  ServiceNotificationClickBroadcastReceiver.class,
                  (Provider)
                      appComponentImpl
                          .serviceNotificationClickBroadcastReceiverSubcomponentFactoryProvider)
              .put(SignInFragment.class, (Provider) signInFragmentSubcomponentFactoryProvider)
              .build();
      this.dispatchingAndroidInjectorProvider =
          DispatchingAndroidInjector_Factory.create(
              (Provider) mapOfClassOfAndProviderOfAndroidInjectorFactoryOfProvider,
              MapFactory.emptyMapProvider());
      // Pairs the sign-in activity's dispatcher provider with the root's cached ViewModelFactory
      // provider.
      this.signInFragmentProvider =
          SignInFragment_Factory.create(
              dispatchingAndroidInjectorProvider, appComponentImpl.provideViewModelFactoryProvider);
    }

    @Override
    public void inject(SignInActivity activity) {
      injectSignInActivity(activity);
    }

    /**
     * Unlike VpnActivity, the activity itself receives no ViewModelFactory. Only its
     * AndroidInjector and one Lazy SignInFragment handle are set. The Lazy creates its fragment on
     * the first get() and reuses it for later calls on the same handle.
     */
    private SignInActivity injectSignInActivity(SignInActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, dispatchingAndroidInjectorOfObject());
      SignInActivity_MembersInjector.injectProviderSignInFragment(
          instance, DoubleCheck.lazy((Provider) signInFragmentProvider));
      return instance;
    }
  }

  /**
   * Creates SignInFragment subcomponents tied to the sign-in activity subcomponent that built this
   * factory.
   */
  private static final class SignInFragmentSubcomponentFactory
      implements SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent
          .Factory {
    private final AppComponentImpl appComponentImpl;

    private final SignInActivitySubcomponentImpl signInActivitySubcomponentImpl;

    private SignInFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        SignInActivitySubcomponentImpl signInActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.signInActivitySubcomponentImpl = signInActivitySubcomponentImpl;
    }

    @Override
    public SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent create(
        SignInFragment arg) {
      // A null fragment is rejected with a NullPointerException before the subcomponent is built.
      Preconditions.checkNotNull(arg);
      return new SignInFragmentSubcomponentImpl(
              appComponentImpl, signInActivitySubcomponentImpl, arg);
    }
  }

  /**
   * Per-fragment subcomponent for SignInFragment. It holds the root and the sign-in activity
   * subcomponent.
   */
  private static final class SignInFragmentSubcomponentImpl
      implements SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent {
    private final SignInFragmentSubcomponentImpl signInFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final SignInActivitySubcomponentImpl signInActivitySubcomponentImpl;

    private SignInFragmentSubcomponentImpl(
        AppComponentImpl appComponentImpl,
        SignInActivitySubcomponentImpl signInActivitySubcomponentImpl,
        SignInFragment arg) {
      this.appComponentImpl = appComponentImpl;
      this.signInActivitySubcomponentImpl = signInActivitySubcomponentImpl;
    }

    @Override
    public void inject(SignInFragment signInFragment) {
      injectSignInFragment(signInFragment);
    }

    /**
     * The injector comes from the sign-in activity's four-key map, so fragments nested in
     * SignInFragment resolve against those keys. The ViewModelFactory is the root's cached
     * instance shared across the app.
     */
    private SignInFragment injectSignInFragment(SignInFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(
          instance, signInActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, appComponentImpl.provideViewModelFactoryProvider.get());
      return instance;
    }
  }
}
