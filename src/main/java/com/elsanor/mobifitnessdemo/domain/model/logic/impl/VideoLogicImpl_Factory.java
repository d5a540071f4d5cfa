/*
 * Supplies VideoLogicImpl objects built from the server API and club preferences, which are
 * resolved lazily through Providers.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoLogicImpl_Factory implements Factory<VideoLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public VideoLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  /**
   * Resolves the server API, then the club preferences, and delegates to newInstance. A new
   * VideoLogicImpl is returned on each call.
   */
  @Override
  public VideoLogicImpl get() {
    return newInstance(serverApiProvider.get(), clubPrefsProvider.get());
  }

  /**
   * Static entry point that only stores the providers, so no dependency is resolved until get()
   * runs.
   */
  public static VideoLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    return new VideoLogicImpl_Factory(serverApiProvider, clubPrefsProvider);
  }

  public static VideoLogicImpl newInstance(ServerApi serverApi, ClubPrefs clubPrefs) {
    return new VideoLogicImpl(serverApi, clubPrefs);
  }
}
