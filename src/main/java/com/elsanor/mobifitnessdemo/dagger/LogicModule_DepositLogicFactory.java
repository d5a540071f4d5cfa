/*
 * Produces DepositLogic by passing a ServerApi and a SerializedDataStorage to
 * LogicModule.depositLogic. Both providers are held from construction. Each get() resolves them
 * afresh and delegates to the static depositLogic helper, which rejects a null return.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.datasource.SerializedDataStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_DepositLogicFactory implements Factory<DepositLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  /**
   * Provider of the storage object handed to the module; nothing in this class reads or writes the
   * storage itself.
   */
  private final Provider<SerializedDataStorage> serializedDataStorageProvider;

  public LogicModule_DepositLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<SerializedDataStorage> serializedDataStorageProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.serializedDataStorageProvider = serializedDataStorageProvider;
  }

  @Override
  public DepositLogic get() {
    // serverApiProvider is asked first, then the storage provider, following Java's left-to-right
    // argument order.
    return depositLogic(module, serverApiProvider.get(), serializedDataStorageProvider.get());
  }

  public static LogicModule_DepositLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<SerializedDataStorage> serializedDataStorageProvider) {
    return new LogicModule_DepositLogicFactory(module, serverApiProvider, serializedDataStorageProvider);
  }

  public static DepositLogic depositLogic(LogicModule instance, ServerApi serverApi, SerializedDataStorage storage) {
    // Static, so code holding the module and both instances can build DepositLogic without a
    // factory object. A null from the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.depositLogic(serverApi, storage));
  }
}
