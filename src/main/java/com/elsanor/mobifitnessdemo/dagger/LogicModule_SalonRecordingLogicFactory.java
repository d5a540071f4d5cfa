/*
 * Supplies a SalonRecordingLogic by resolving a ClubLogic and a ServerApi only when get() is
 * called and handing them, in that order, to LogicModule.salonRecordingLogic. Construction through
 * the constructor or create just stores the providers. The static helper performs the module call
 * and rejects null, and this factory caches nothing, so each get() calls the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_SalonRecordingLogicFactory implements Factory<SalonRecordingLogic> {
  private final LogicModule module;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<ServerApi> serverApiProvider;

  public LogicModule_SalonRecordingLogicFactory(LogicModule module,
      Provider<ClubLogic> clubLogicProvider, Provider<ServerApi> serverApiProvider) {
    this.module = module;
    this.clubLogicProvider = clubLogicProvider;
    this.serverApiProvider = serverApiProvider;
  }

  @Override
  public SalonRecordingLogic get() {
    // ClubLogic is resolved first. A failure in that provider prevents ServerApi from being
    // requested at all.
    return salonRecordingLogic(module, clubLogicProvider.get(), serverApiProvider.get());
  }

  public static LogicModule_SalonRecordingLogicFactory create(
      LogicModule module,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ServerApi> serverApiProvider) {
    return new LogicModule_SalonRecordingLogicFactory(module, clubLogicProvider, serverApiProvider);
  }

  /** Proxies {@link LogicModule#salonRecordingLogic(ClubLogic, ServerApi)}. */
  public static SalonRecordingLogic salonRecordingLogic(
      LogicModule instance,
      ClubLogic clubLogic,
      ServerApi serverApi) {
    // Throws NullPointerException if the module returns null for this binding.
    return Preconditions.checkNotNullFromProvides(instance.salonRecordingLogic(clubLogic, serverApi));
  }
}
