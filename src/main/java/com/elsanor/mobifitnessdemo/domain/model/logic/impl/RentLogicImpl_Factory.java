/*
 * Builds RentLogicImpl objects from the server API and club preferences, which are obtained
 * through Providers kept in final fields.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RentLogicImpl_Factory implements Factory<RentLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public RentLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  /**
   * Resolves the server API, then the club preferences, and passes both to newInstance. get() and
   * direct construction therefore share one code path.
   */
  @Override
  public RentLogicImpl get() {
    return newInstance(serverApiProvider.get(), clubPrefsProvider.get());
  }

  public static RentLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    return new RentLogicImpl_Factory(serverApiProvider, clubPrefsProvider);
  }

  public static RentLogicImpl newInstance(ServerApi serverApi, ClubPrefs clubPrefs) {
    return new RentLogicImpl(serverApi, clubPrefs);
  }
}
