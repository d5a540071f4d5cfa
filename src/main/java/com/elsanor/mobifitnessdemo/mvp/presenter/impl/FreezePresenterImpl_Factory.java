/*
 * Supplies FreezePresenterImpl objects through Dagger's Factory. The stored PurchaseLogic and
 * AccountLogic providers are queried on each get(), and the results are passed to newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreezePresenterImpl_Factory implements Factory<FreezePresenterImpl> {
  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public FreezePresenterImpl_Factory(Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public FreezePresenterImpl get() {
    // Unlike most sibling factories, the purchase logic comes first here, matching the
    // FreezePresenterImpl constructor; newInstance and create keep that same order.
    return newInstance(purchaseLogicProvider.get(), accountLogicProvider.get());
  }

  public static FreezePresenterImpl_Factory create(Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new FreezePresenterImpl_Factory(purchaseLogicProvider, accountLogicProvider);
  }

  public static FreezePresenterImpl newInstance(PurchaseLogic purchaseLogic,
      AccountLogic accountLogic) {
    return new FreezePresenterImpl(purchaseLogic, accountLogic);
  }
}
