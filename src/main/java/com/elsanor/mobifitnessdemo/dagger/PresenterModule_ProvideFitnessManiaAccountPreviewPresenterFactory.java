/*
 * Supplies FitnessManiaAccountPreviewPresenter instances. get resolves account logic, purchase
 * logic and args storage from their providers and forwards them to
 * PresenterModule.provideFitnessManiaAccountPreviewPresenter. Providers are held, not resolved,
 * until get runs. Nothing is cached between calls, and a null result from the module is rejected.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaAccountPreviewPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProvideFitnessManiaAccountPreviewPresenterFactory implements Factory<FitnessManiaAccountPreviewPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Stores the module and the three providers. Building the factory resolves none of them.
   */
  public PresenterModule_ProvideFitnessManiaAccountPreviewPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  @Override
  public FitnessManiaAccountPreviewPresenter get() {
    return provideFitnessManiaAccountPreviewPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), argsStorageProvider.get());
  }

  public static PresenterModule_ProvideFitnessManiaAccountPreviewPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    return new PresenterModule_ProvideFitnessManiaAccountPreviewPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, argsStorageProvider);
  }

  /**
   * Usable without providers when all three dependencies are already available. Its argument order
   * matches the module method's.
   */
  public static FitnessManiaAccountPreviewPresenter provideFitnessManiaAccountPreviewPresenter(
      PresenterModule instance, AccountLogic accountLogic, PurchaseLogic purchaseLogic,
      ArgsStorage argsStorage) {
    // checkNotNullFromProvides turns a null return from the module into a NullPointerException, so
    // a caller of get never sees null.
    return Preconditions.checkNotNullFromProvides(instance.provideFitnessManiaAccountPreviewPresenter(accountLogic, purchaseLogic, argsStorage));
  }
}
