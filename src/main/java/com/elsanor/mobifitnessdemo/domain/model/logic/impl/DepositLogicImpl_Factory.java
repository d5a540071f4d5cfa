/*
 * Produces DepositLogicImpl objects from the server API and a SerializedDataStorage. The only
 * state it keeps is the two Providers, which it does not call until get() runs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.datasource.SerializedDataStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DepositLogicImpl_Factory implements Factory<DepositLogicImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<SerializedDataStorage> serializedDataStorageProvider;

  public DepositLogicImpl_Factory(Provider<ServerApi> serverApiProvider,
      Provider<SerializedDataStorage> serializedDataStorageProvider) {
    this.serverApiProvider = serverApiProvider;
    this.serializedDataStorageProvider = serializedDataStorageProvider;
  }

  /**
   * Queries the server API provider first and the storage provider second, then constructs a new
   * DepositLogicImpl. Any exception a provider throws passes straight out, because nothing here
   * catches it.
   */
  @Override
  public DepositLogicImpl get() {
    return newInstance(serverApiProvider.get(), serializedDataStorageProvider.get());
  }

  public static DepositLogicImpl_Factory create(Provider<ServerApi> serverApiProvider,
      Provider<SerializedDataStorage> serializedDataStorageProvider) {
    return new DepositLogicImpl_Factory(serverApiProvider, serializedDataStorageProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold both dependencies.
   */
  public static DepositLogicImpl newInstance(ServerApi serverApi,
      SerializedDataStorage serializedDataStorage) {
    return new DepositLogicImpl(serverApi, serializedDataStorage);
  }
}
