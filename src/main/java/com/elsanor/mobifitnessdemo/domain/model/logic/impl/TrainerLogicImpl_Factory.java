/*
 * Builds TrainerLogicImpl objects from the server API and club preferences, each taken from a
 * Provider when get() runs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainerLogicImpl_Factory implements Factory<TrainerLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public TrainerLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  /**
   * Each call asks both providers again and constructs a new TrainerLogicImpl. This class never
   * keeps a reference to the objects it returns.
   */
  @Override
  public TrainerLogicImpl get() {
    return newInstance(serverApiProvider.get(), clubPrefsProvider.get());
  }

  public static TrainerLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    return new TrainerLogicImpl_Factory(serverApiProvider, clubPrefsProvider);
  }

  /**
   * Lets callers build the logic directly from dependencies they have already resolved.
   */
  public static TrainerLogicImpl newInstance(ServerApi serverApi, ClubPrefs clubPrefs) {
    return new TrainerLogicImpl(serverApi, clubPrefs);
  }
}
