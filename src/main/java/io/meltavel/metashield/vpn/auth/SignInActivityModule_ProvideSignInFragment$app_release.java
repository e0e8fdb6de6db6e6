/*
 * Registers a fragment-scoped Dagger subcomponent that injects SignInFragment. The abstract
 * binding puts that subcomponent's factory into a map keyed by SignInFragment.class, where
 * dagger.android's dispatching injector finds the injector for fragments of that class.
 */
package io.meltavel.metashield.vpn.auth;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.di.FragmentScoped;

@dagger.Module(subcomponents = SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.class)
public abstract class SignInActivityModule_ProvideSignInFragment$app_release {
  private SignInActivityModule_ProvideSignInFragment$app_release() {
  }

  @Binds
  @IntoMap
  @ClassKey(SignInFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SignInFragmentSubcomponent.Factory builder);

  @FragmentScoped
  @Subcomponent
  public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SignInFragment> {
    }
  }
}
