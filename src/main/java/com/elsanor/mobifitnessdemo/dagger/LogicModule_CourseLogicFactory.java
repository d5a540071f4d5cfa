/*
 * Builds CoursesLogic from a ServerApi and a ClubLogic through LogicModule.courseLogic. get()
 * resolves both providers on each call and routes the values through the static courseLogic
 * helper, which refuses a null result. create takes the same arguments as the constructor.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_CourseLogicFactory implements Factory<CoursesLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  public LogicModule_CourseLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubLogic> clubLogicProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  @Override
  public CoursesLogic get() {
    // ClubLogic comes from its own provider, so any construction it needs runs before the module
    // method is entered.
    return courseLogic(module, serverApiProvider.get(), clubLogicProvider.get());
  }

  public static LogicModule_CourseLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubLogic> clubLogicProvider) {
    return new LogicModule_CourseLogicFactory(module, serverApiProvider, clubLogicProvider);
  }

  public static CoursesLogic courseLogic(LogicModule instance, ServerApi serverApi, ClubLogic clubLogic) {
    // A null from courseLogic ends in NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.courseLogic(serverApi, clubLogic));
  }
}
