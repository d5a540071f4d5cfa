/*
 * Supplies ClubTrainerLogic by combining a ServerApi with a ClubTrainerFilterLogic in
 * LogicModule.clubTrainerLogic. get() resolves both providers on each call, so a filter logic is
 * requested every time, and is new unless its provider reuses instances. The static helper then
 * calls the module and null-checks the result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_ClubTrainerLogicFactory implements Factory<ClubTrainerLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubTrainerFilterLogic> trainerFilterLogicProvider;

  public LogicModule_ClubTrainerLogicFactory(LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubTrainerFilterLogic> trainerFilterLogicProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.trainerFilterLogicProvider = trainerFilterLogicProvider;
  }

  @Override
  public ClubTrainerLogic get() {
    // ServerApi is resolved before the filter logic, which matches clubTrainerLogic's parameter
    // order.
    return clubTrainerLogic(module, serverApiProvider.get(), trainerFilterLogicProvider.get());
  }

  public static LogicModule_ClubTrainerLogicFactory create(LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubTrainerFilterLogic> trainerFilterLogicProvider) {
    return new LogicModule_ClubTrainerLogicFactory(module, serverApiProvider, trainerFilterLogicProvider);
  }

  public static ClubTrainerLogic clubTrainerLogic(LogicModule instance, ServerApi serverApi,
      ClubTrainerFilterLogic trainerFilterLogic) {
    // A null ClubTrainerLogic from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.clubTrainerLogic(serverApi, trainerFilterLogic));
  }
}
