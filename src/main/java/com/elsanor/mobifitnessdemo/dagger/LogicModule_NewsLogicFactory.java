/*
 * Makes NewsLogic from a ServerApi, ClubPrefs and a DatabaseHelper by way of
 * LogicModule.newsLogic. The module and three providers are fixed at construction. get() resolves
 * the providers on each call and passes them to the static newsLogic helper, which throws
 * NullPointerException on a null result instead of returning it.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_NewsLogicFactory implements Factory<NewsLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  /**
   * Provider of the DatabaseHelper, whose value is passed to the module under the name db.
   */
  private final Provider<DatabaseHelper> databaseHelperProvider;

  public LogicModule_NewsLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public NewsLogic get() {
    // Resolution order is serverApi, clubPrefs, then the database helper; nothing from a previous
    // call is reused.
    return newsLogic(module, serverApiProvider.get(), clubPrefsProvider.get(), databaseHelperProvider.get());
  }

  public static LogicModule_NewsLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new LogicModule_NewsLogicFactory(module, serverApiProvider, clubPrefsProvider, databaseHelperProvider);
  }

  public static NewsLogic newsLogic(LogicModule instance, ServerApi serverApi, ClubPrefs clubPrefs, DatabaseHelper db) {
    // Shared by get() and by callers that hold ready instances, so both paths get the same null
    // check.
    return Preconditions.checkNotNullFromProvides(instance.newsLogic(serverApi, clubPrefs, db));
  }
}
