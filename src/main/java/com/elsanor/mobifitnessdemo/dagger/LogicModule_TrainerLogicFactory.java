/*
 * Supplies a TrainerLogic by resolving a ServerApi and a ClubPrefs when get() runs and passing
 * them to LogicModule.trainerLogic through the static trainerLogic helper. The helper rejects a
 * null result with NullPointerException. Nothing is cached, so every get() calls the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.TrainerLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_TrainerLogicFactory implements Factory<TrainerLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public LogicModule_TrainerLogicFactory(LogicModule module, Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  @Override
  public TrainerLogic get() {
    // ServerApi is requested before ClubPrefs, and both are requested on every call.
    return trainerLogic(module, serverApiProvider.get(), clubPrefsProvider.get());
  }

  public static LogicModule_TrainerLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    return new LogicModule_TrainerLogicFactory(module, serverApiProvider, clubPrefsProvider);
  }

  /** Proxies {@link LogicModule#trainerLogic(ServerApi, ClubPrefs)}. */
  public static TrainerLogic trainerLogic(
      LogicModule instance,
      ServerApi serverApi,
      ClubPrefs clubPrefs) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.trainerLogic(serverApi, clubPrefs));
  }
}
