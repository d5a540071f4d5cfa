/*
 * Supplies ClubTrainerFilterLogic by handing TrainerFilterPrefs and the DatabaseHelper to
 * LogicModule.clubTrainerFilterLogic. get() resolves both providers on each call and passes them
 * through the static helper, which calls the module and fails on null. It needs no ServerApi,
 * unlike ClubTrainerLogic, whose factory takes a ClubTrainerFilterLogic together with the
 * ServerApi.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.TrainerFilterPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_ClubTrainerFilterLogicFactory implements Factory<ClubTrainerFilterLogic> {
  private final LogicModule module;

  private final Provider<TrainerFilterPrefs> trainerFilterPrefsProvider;

  private final Provider<DatabaseHelper> dbProvider;

  /**
   * The providers are stored unresolved, so the preference store and the database helper are
   * requested only when get() runs.
   */
  public LogicModule_ClubTrainerFilterLogicFactory(LogicModule module,
      Provider<TrainerFilterPrefs> trainerFilterPrefsProvider, Provider<DatabaseHelper> dbProvider) {
    this.module = module;
    this.trainerFilterPrefsProvider = trainerFilterPrefsProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public ClubTrainerFilterLogic get() {
    return clubTrainerFilterLogic(module, trainerFilterPrefsProvider.get(), dbProvider.get());
  }

  public static LogicModule_ClubTrainerFilterLogicFactory create(LogicModule module,
      Provider<TrainerFilterPrefs> trainerFilterPrefsProvider, Provider<DatabaseHelper> dbProvider) {
    return new LogicModule_ClubTrainerFilterLogicFactory(module, trainerFilterPrefsProvider, dbProvider);
  }

  public static ClubTrainerFilterLogic clubTrainerFilterLogic(LogicModule instance,
      TrainerFilterPrefs trainerFilterPrefs, DatabaseHelper db) {
    // Because of the null check, the caller either gets a ClubTrainerFilterLogic or a
    // NullPointerException is thrown.
    return Preconditions.checkNotNullFromProvides(instance.clubTrainerFilterLogic(trainerFilterPrefs, db));
  }
}
