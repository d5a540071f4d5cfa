/*
 * Supplies FreezePresenter instances to Dagger by asking PresenterModule.freezePresenter for one,
 * passing it a PurchaseLogic and an AccountLogic read from providers on each get call. The module
 * and providers are fixed at construction, and the static freezePresenter helper makes the
 * null-checked module call that get relies on.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FreezePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_FreezePresenterFactory implements Factory<FreezePresenter> {
  /**
   * Module whose freezePresenter method builds the presenter; the factory holds it by reference
   * for every get call.
   */
  private final PresenterModule module;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public PresenterModule_FreezePresenterFactory(
      PresenterModule module,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  /**
   * Nothing is cached here: each call reads both providers again, purchase logic first and then
   * account logic, because Java evaluates arguments left to right.
   */
  @Override
  public FreezePresenter get() {
    return freezePresenter(module, purchaseLogicProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_FreezePresenterFactory create(
      PresenterModule module,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_FreezePresenterFactory(
        module, purchaseLogicProvider, accountLogicProvider);
  }

  /**
   * If the module method returns null, checkNotNullFromProvides throws NullPointerException, so a
   * null never reaches an injection site.
   */
  public static FreezePresenter freezePresenter(
      PresenterModule instance, PurchaseLogic purchaseLogic, AccountLogic accountLogic) {
    return Preconditions.checkNotNullFromProvides(
        instance.freezePresenter(purchaseLogic, accountLogic));
  }
}
