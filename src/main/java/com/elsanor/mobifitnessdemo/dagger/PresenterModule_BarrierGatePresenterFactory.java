/*
 * Supplies a BarrierGatePresenter from an AccountLogic and a BarrierGateDataSource. Both are
 * resolved when get() runs and passed to PresenterModule.barrierGatePresenter through the static
 * barrierGatePresenter helper, which rejects a null result. The constructor and create only record
 * the providers, and no presenter is kept between calls, so each get() reaches the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.BarrierGateDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.BarrierGatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_BarrierGatePresenterFactory implements Factory<BarrierGatePresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Provider of the data source handed to the presenter as its second argument.
   */
  private final Provider<BarrierGateDataSource> barrierGateDataSourceProvider;

  /**
   * Providers are stored unchecked and unresolved until get().
   */
  public PresenterModule_BarrierGatePresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<BarrierGateDataSource> barrierGateDataSourceProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.barrierGateDataSourceProvider = barrierGateDataSourceProvider;
  }

  @Override
  public BarrierGatePresenter get() {
    // Arguments are evaluated left to right, so AccountLogic is requested before
    // BarrierGateDataSource.
    return barrierGatePresenter(
        module,
        accountLogicProvider.get(),
        barrierGateDataSourceProvider.get());
  }

  public static PresenterModule_BarrierGatePresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<BarrierGateDataSource> barrierGateDataSourceProvider) {
    return new PresenterModule_BarrierGatePresenterFactory(module, accountLogicProvider, barrierGateDataSourceProvider);
  }

  /** Proxies {@link PresenterModule#barrierGatePresenter(AccountLogic, BarrierGateDataSource)}. */
  public static BarrierGatePresenter barrierGatePresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      BarrierGateDataSource barrierGateDataSource) {
    // Throws NullPointerException if the module returns null for the presenter.
    return Preconditions.checkNotNullFromProvides(instance.barrierGatePresenter(accountLogic, barrierGateDataSource));
  }
}
