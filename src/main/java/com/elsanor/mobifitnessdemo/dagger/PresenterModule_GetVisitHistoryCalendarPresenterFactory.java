/*
 * Builds VisitHistoryCalendarPresenter for Dagger from
 * PresenterModule.getVisitHistoryCalendarPresenter, passing account logic, purchase logic and args
 * storage taken from three providers. The constructor only stores the module and providers. All
 * work happens in get, which delegates to the static helper; the helper calls the module and
 * rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryCalendarPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_GetVisitHistoryCalendarPresenterFactory implements Factory<VisitHistoryCalendarPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  /**
   * ArgsStorage source, read once per presenter request after the two logic providers.
   */
  private final Provider<ArgsStorage> argsStorageProvider;

  public PresenterModule_GetVisitHistoryCalendarPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  /**
   * Each call fetches all three dependencies again in the order account, purchase, args storage,
   * so any side effects of the providers happen in that order.
   */
  @Override
  public VisitHistoryCalendarPresenter get() {
    return getVisitHistoryCalendarPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), argsStorageProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same arguments in the same order.
   */
  public static PresenterModule_GetVisitHistoryCalendarPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    return new PresenterModule_GetVisitHistoryCalendarPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, argsStorageProvider);
  }

  /**
   * Usable directly when the caller already holds the three dependencies; a null result from the
   * module becomes a NullPointerException.
   */
  public static VisitHistoryCalendarPresenter getVisitHistoryCalendarPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      PurchaseLogic purchaseLogic,
      ArgsStorage argsStorage) {
    return Preconditions.checkNotNullFromProvides(instance.getVisitHistoryCalendarPresenter(accountLogic, purchaseLogic, argsStorage));
  }
}
