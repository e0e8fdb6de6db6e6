/*
 * Supplies ShowMsgManager objects to Dagger by reading a Context from its single provider and
 * passing it to the ShowMsgManager constructor.
 */
package io.meltavel.metashield.vpn.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowMsgManager_Factory implements Factory<ShowMsgManager> {
  private final Provider<Context> contextProvider;

  public ShowMsgManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShowMsgManager get() {
    // Each call reads the provider again and builds a new ShowMsgManager; this class keeps no
    // instance of its own.
    return newInstance(contextProvider.get());
  }

  public static ShowMsgManager_Factory create(Provider<Context> contextProvider) {
    return new ShowMsgManager_Factory(contextProvider);
  }

  public static ShowMsgManager newInstance(Context context) {
    return new ShowMsgManager(context);
  }
}
