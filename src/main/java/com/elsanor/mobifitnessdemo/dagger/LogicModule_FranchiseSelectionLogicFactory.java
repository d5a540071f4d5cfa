/*
 * Provides FranchiseSelectionLogic by passing a ServerApi, ServerPrefs and CustomerProperties to
 * LogicModule.franchiseSelectionLogic. Providers for the three are captured at construction and
 * resolved again on each get(). The values are handed, with the module, to the static
 * franchiseSelectionLogic helper, which throws NullPointerException if the module yields null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_FranchiseSelectionLogicFactory implements Factory<FranchiseSelectionLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ServerPrefs> serverPrefsProvider;

  /**
   * Provider for the CustomerProperties value, which is passed to the module under the name props.
   */
  private final Provider<CustomerProperties> customerPropertiesProvider;

  public LogicModule_FranchiseSelectionLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ServerPrefs> serverPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.serverPrefsProvider = serverPrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
  }

  @Override
  public FranchiseSelectionLogic get() {
    // Each call resolves serverApi, serverPrefs and the customer properties in that order before
    // the module method runs.
    return franchiseSelectionLogic(module, serverApiProvider.get(), serverPrefsProvider.get(), customerPropertiesProvider.get());
  }

  public static LogicModule_FranchiseSelectionLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ServerPrefs> serverPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider) {
    return new LogicModule_FranchiseSelectionLogicFactory(module, serverApiProvider, serverPrefsProvider, customerPropertiesProvider);
  }

  public static FranchiseSelectionLogic franchiseSelectionLogic(LogicModule instance, ServerApi serverApi, ServerPrefs serverPrefs, CustomerProperties props) {
    // Usable without a factory when the three values are already at hand. get() also goes through
    // here, so the null check applies on both paths.
    return Preconditions.checkNotNullFromProvides(instance.franchiseSelectionLogic(serverApi, serverPrefs, props));
  }
}
