/*
 * Supplies ClubTrainerFilterLogicImpl objects built from trainer filter preferences and a database
 * helper. Both are resolved lazily through Providers that Dagger hands to the constructor or to
 * create().
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.preferences.TrainerFilterPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClubTrainerFilterLogicImpl_Factory implements Factory<ClubTrainerFilterLogicImpl> {
  private final Provider<TrainerFilterPrefs> trainerFilterPrefsProvider;

  private final Provider<DatabaseHelper> dbProvider;

  public ClubTrainerFilterLogicImpl_Factory(
      Provider<TrainerFilterPrefs> trainerFilterPrefsProvider,
      Provider<DatabaseHelper> dbProvider) {
    this.trainerFilterPrefsProvider = trainerFilterPrefsProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * Each call resolves the preferences first and then the database helper, and constructs a new
   * instance. Whether those dependencies are shared across calls depends only on the providers.
   */
  @Override
  public ClubTrainerFilterLogicImpl get() {
    return newInstance(trainerFilterPrefsProvider.get(), dbProvider.get());
  }

  public static ClubTrainerFilterLogicImpl_Factory create(
      Provider<TrainerFilterPrefs> trainerFilterPrefsProvider,
      Provider<DatabaseHelper> dbProvider) {
    return new ClubTrainerFilterLogicImpl_Factory(trainerFilterPrefsProvider, dbProvider);
  }

  /**
   * Builds the object directly from dependencies already in hand, bypassing the providers. get()
   * also routes through here, so both paths construct it the same way.
   */
  public static ClubTrainerFilterLogicImpl newInstance(TrainerFilterPrefs trainerFilterPrefs,
      DatabaseHelper db) {
    return new ClubTrainerFilterLogicImpl(trainerFilterPrefs, db);
  }
}
