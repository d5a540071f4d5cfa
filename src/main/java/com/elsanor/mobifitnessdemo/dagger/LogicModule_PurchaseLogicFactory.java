/*
 * Supplies a PurchaseLogic by resolving a ServerApi and a FranchisePrefs from their providers at
 * get() time and passing both to LogicModule.purchaseLogic. The static purchaseLogic helper does
 * the module call and turns a null result into a NullPointerException. Because this factory keeps
 * no instance, each get() builds a fresh result through the module.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_PurchaseLogicFactory implements Factory<PurchaseLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public LogicModule_PurchaseLogicFactory(LogicModule module, Provider<ServerApi> serverApiProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public PurchaseLogic get() {
    // ServerApi is resolved before FranchisePrefs, which matches the argument order.
    return purchaseLogic(module, serverApiProvider.get(), franchisePrefsProvider.get());
  }

  public static LogicModule_PurchaseLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new LogicModule_PurchaseLogicFactory(module, serverApiProvider, franchisePrefsProvider);
  }

  /** Proxies {@link LogicModule#purchaseLogic(ServerApi, FranchisePrefs)}. */
  public static PurchaseLogic purchaseLogic(
      LogicModule instance,
      ServerApi serverApi,
      FranchisePrefs franchisePrefs) {
    // A null result from the module stops here with NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.purchaseLogic(serverApi, franchisePrefs));
  }
}
