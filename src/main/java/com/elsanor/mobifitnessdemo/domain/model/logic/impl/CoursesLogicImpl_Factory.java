/*
 * Creates CoursesLogicImpl objects from the server API and a ClubLogic. Both are resolved through
 * Providers only when get() runs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoursesLogicImpl_Factory implements Factory<CoursesLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  /**
   * Requested by its interface type, so the binding for ClubLogic picks the implementation handed
   * to the courses logic.
   */
  private final Provider<ClubLogic> clubLogicProvider;

  public CoursesLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<ClubLogic> clubLogicProvider) {
    this.serverApiProvider = serverApiProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  /**
   * Each call fetches values from both providers, server API first, and constructs a new
   * CoursesLogicImpl.
   */
  @Override
  public CoursesLogicImpl get() {
    return newInstance(serverApiProvider.get(), clubLogicProvider.get());
  }

  public static CoursesLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<ClubLogic> clubLogicProvider) {
    return new CoursesLogicImpl_Factory(serverApiProvider, clubLogicProvider);
  }

  public static CoursesLogicImpl newInstance(ServerApi serverApi, ClubLogic clubLogic) {
    return new CoursesLogicImpl(serverApi, clubLogic);
  }
}
