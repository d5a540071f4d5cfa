/*
 * Supplies a VideoLogic from a ServerApi and a ClubPrefs, which are resolved when get() runs and
 * passed to LogicModule.videoLogic by the static videoLogic helper. That helper rejects a null
 * result. This factory holds no instance between calls, so each get() reaches the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.VideoLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_VideoLogicFactory implements Factory<VideoLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public LogicModule_VideoLogicFactory(LogicModule module, Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  @Override
  public VideoLogic get() {
    // Providers are queried left to right. An exception from the ServerApi provider means
    // ClubPrefs is never requested.
    return videoLogic(module, serverApiProvider.get(), clubPrefsProvider.get());
  }

  public static LogicModule_VideoLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    return new LogicModule_VideoLogicFactory(module, serverApiProvider, clubPrefsProvider);
  }

  /** Proxies {@link LogicModule#videoLogic(ServerApi, ClubPrefs)}. */
  public static VideoLogic videoLogic(
      LogicModule instance,
      ServerApi serverApi,
      ClubPrefs clubPrefs) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.videoLogic(serverApi, clubPrefs));
  }
}
