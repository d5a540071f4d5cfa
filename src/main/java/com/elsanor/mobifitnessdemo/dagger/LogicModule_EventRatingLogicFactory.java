/*
 * Creates EventRatingLogic from a ServerApi, FranchisePrefs and a DatabaseHelper via
 * LogicModule.eventRatingLogic. The three providers are stored once, and get() resolves them in
 * declaration order on every call. It passes the values, with the module, through the static
 * eventRatingLogic helper, which checks the module's result and throws NullPointerException when
 * it is null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_EventRatingLogicFactory implements Factory<EventRatingLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  /**
   * Source of the DatabaseHelper passed as the third argument; it is resolved last.
   */
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public LogicModule_EventRatingLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public EventRatingLogic get() {
    // No result is kept between calls, so two get() calls run the module method twice. Whether
    // they return the same object depends on the module and the providers.
    return eventRatingLogic(module, serverApiProvider.get(), franchisePrefsProvider.get(), databaseHelperProvider.get());
  }

  public static LogicModule_EventRatingLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new LogicModule_EventRatingLogicFactory(module, serverApiProvider, franchisePrefsProvider, databaseHelperProvider);
  }

  public static EventRatingLogic eventRatingLogic(LogicModule instance, ServerApi serverApi, FranchisePrefs franchisePrefs, DatabaseHelper databaseHelper) {
    return Preconditions.checkNotNullFromProvides(instance.eventRatingLogic(serverApi, franchisePrefs, databaseHelper));
  }
}
