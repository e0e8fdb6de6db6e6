/*
 * Registers an injector factory for SignInActivity with Dagger's Android support. The @Binds
 * method puts the subcomponent's Factory into a map keyed by the activity class, and that
 * subcomponent uses SignInActivityModule. Bindings marked @ActivityScoped inside it live as long
 * as one subcomponent instance.
 */
package io.meltavel.metashield.vpn.di;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.meltavel.metashield.vpn.auth.SignInActivity;
import io.meltavel.metashield.vpn.auth.SignInActivityModule;

@Module(subcomponents =
        ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.class
)
public abstract class ActivityBindingModule_BindSignInActivityModule$app_release {
  private ActivityBindingModule_BindSignInActivityModule$app_release() {}

  /**
   * Keyed by SignInActivity.class, so a second factory for the same class would be a duplicate map
   * key.
   */
  @Binds
  @IntoMap
  @ClassKey(
      SignInActivity.class
  )
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
          SignInActivitySubcomponent.Factory builder);

  @Subcomponent(
          modules = SignInActivityModule.class

  )
  @ActivityScoped
  public interface SignInActivitySubcomponent extends AndroidInjector<SignInActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<SignInActivity> {}
  }
}
