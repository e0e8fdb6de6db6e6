/*
 * Fills the injected fields of a SignInActivity from two providers. injectMembers first sets the
 * dispatching Android injector through the DaggerAppCompatActivity member injector. It then stores
 * a Lazy wrapping the fragment provider in providerSignInFragment.
 */
package io.meltavel.metashield.vpn.auth;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SignInActivity_MembersInjector implements MembersInjector<SignInActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SignInFragment> providerSignInFragmentProvider;

  public SignInActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SignInFragment> providerSignInFragmentProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.providerSignInFragmentProvider = providerSignInFragmentProvider;
  }

  public static MembersInjector<SignInActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SignInFragment> providerSignInFragmentProvider) {
    return new SignInActivity_MembersInjector(androidInjectorProvider, providerSignInFragmentProvider);
  }

  @Override
  public void injectMembers(SignInActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // DoubleCheck.lazy runs the fragment provider at most once, on the first get(), and returns
    // that same fragment afterward; assigning the Lazy creates no fragment yet.
    injectProviderSignInFragment(instance, DoubleCheck.lazy(providerSignInFragmentProvider));
  }

  public static void injectProviderSignInFragment(SignInActivity instance,
      Lazy<SignInFragment> providerSignInFragment) {
    instance.providerSignInFragment = providerSignInFragment;
  }
}
