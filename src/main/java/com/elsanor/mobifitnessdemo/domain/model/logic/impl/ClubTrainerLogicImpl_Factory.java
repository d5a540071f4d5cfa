/*
 * Creates ClubTrainerLogicImpl objects from the server API and a ClubTrainerFilterLogic. Both are
 * obtained through Providers held in final fields and resolved only when get() is called.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClubTrainerLogicImpl_Factory implements Factory<ClubTrainerLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  /**
   * The filter logic is requested by its interface type. Whichever binding supplies
   * ClubTrainerFilterLogic therefore decides which implementation is passed in.
   */
  private final Provider<ClubTrainerFilterLogic> trainerFilterLogicProvider;

  public ClubTrainerLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<ClubTrainerFilterLogic> trainerFilterLogicProvider) {
    this.serverApiProvider = serverApiProvider;
    this.trainerFilterLogicProvider = trainerFilterLogicProvider;
  }

  /**
   * Resolves the server API and then the filter logic on every call, and wraps them in a new
   * ClubTrainerLogicImpl.
   */
  @Override
  public ClubTrainerLogicImpl get() {
    return newInstance(serverApiProvider.get(), trainerFilterLogicProvider.get());
  }

  public static ClubTrainerLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<ClubTrainerFilterLogic> trainerFilterLogicProvider) {
    return new ClubTrainerLogicImpl_Factory(serverApiProvider, trainerFilterLogicProvider);
  }

  public static ClubTrainerLogicImpl newInstance(ServerApi serverApi,
      ClubTrainerFilterLogic trainerFilterLogic) {
    return new ClubTrainerLogicImpl(serverApi, trainerFilterLogic);
  }
}
