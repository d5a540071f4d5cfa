/*
 * Supplies ClubLogic by calling LogicModule.clubLogic with a ServerApi and ClubPrefs resolved from
 * providers. get() resolves both on each call, and the static helper invokes the module and
 * rejects a null result. Each request therefore yields whatever the module creates at that moment.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_ClubLogicFactory implements Factory<ClubLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  public LogicModule_ClubLogicFactory(LogicModule module, Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
  }

  @Override
  public ClubLogic get() {
    // ServerApi is requested before ClubPrefs, in the order clubLogic declares its parameters.
    return clubLogic(module, serverApiProvider.get(), clubPrefsProvider.get());
  }

  public static LogicModule_ClubLogicFactory create(LogicModule module,
      Provider<ServerApi> serverApiProvider, Provider<ClubPrefs> clubPrefsProvider) {
    return new LogicModule_ClubLogicFactory(module, serverApiProvider, clubPrefsProvider);
  }

  public static ClubLogic clubLogic(LogicModule instance, ServerApi serverApi, ClubPrefs clubPrefs) {
    // A null ClubLogic from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.clubLogic(serverApi, clubPrefs));
  }
}
