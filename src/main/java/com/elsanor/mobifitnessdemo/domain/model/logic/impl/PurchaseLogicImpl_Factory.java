/*
 * Supplies PurchaseLogicImpl objects built from the server API and franchise preferences. Each
 * dependency is pulled from its Provider at the moment an object is requested.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchaseLogicImpl_Factory implements Factory<PurchaseLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PurchaseLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.serverApiProvider = serverApiProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  /**
   * A new PurchaseLogicImpl is created on each call. The providers are asked again every time, so
   * their own scoping decides whether the dependencies are shared.
   */
  @Override
  public PurchaseLogicImpl get() {
    return newInstance(serverApiProvider.get(), franchisePrefsProvider.get());
  }

  /**
   * Only wraps the constructor: it stores the providers without calling them.
   */
  public static PurchaseLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new PurchaseLogicImpl_Factory(serverApiProvider, franchisePrefsProvider);
  }

  public static PurchaseLogicImpl newInstance(ServerApi serverApi,
      FranchisePrefs franchisePrefs) {
    return new PurchaseLogicImpl(serverApi, franchisePrefs);
  }
}
