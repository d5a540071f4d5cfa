/*
 * Builds ClubLogicImpl objects from a server API and club preferences. Each dependency comes from
 * a Provider that is held in a final field and only called when get() runs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClubLogicImpl_Factory implements Factory<ClubLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public ClubLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  /**
   * Asks both providers on every call and returns a fresh ClubLogicImpl, so nothing is cached
   * here. Java evaluates arguments left to right, so the server API is fetched before the club
   * preferences.
   */
  @Override
  public ClubLogicImpl get() {
    return newInstance(serverApiProvider.get(), clubPrefsProvider.get());
  }

  public static ClubLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    return new ClubLogicImpl_Factory(serverApiProvider, clubPrefsProvider);
  }

  public static ClubLogicImpl newInstance(ServerApi serverApi, ClubPrefs clubPrefs) {
    return new ClubLogicImpl(serverApi, clubPrefs);
  }
}
