/*
 * Assembles a VisitHistoryPresenter from five dependencies: AccountLogic, PurchaseLogic,
 * ClubLogic, ArgsStorage and PinnableInfoSender. Each get() call resolves every provider once, in
 * that order, and hands the values to PresenterModule.visitHistoryPresenter by way of the static
 * visitHistoryPresenter, which throws on a null result. Only the module and the five providers are
 * stored, so each get() repeats all five lookups and the module call.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_VisitHistoryPresenterFactory implements Factory<VisitHistoryPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Supplies the PinnableInfoSender, the last dependency resolved in get().
   */
  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Stores every provider without calling it, so no dependency is created until the first get().
   */
  public PresenterModule_VisitHistoryPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  /**
   * Resolution order is account, purchase, club, args storage, then pinnable sender; an exception
   * from one provider skips all later ones and the module call.
   */
  @Override
  public VisitHistoryPresenter get() {
    return visitHistoryPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), clubLogicProvider.get(), argsStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static PresenterModule_VisitHistoryPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_VisitHistoryPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, clubLogicProvider, argsStorageProvider, pinnableInfoSenderProvider);
  }

  /**
   * Forwards the five values positionally to the module method and raises NullPointerException if
   * it returns null.
   */
  public static VisitHistoryPresenter visitHistoryPresenter(PresenterModule module,
      AccountLogic accountLogic, PurchaseLogic purchaseLogic, ClubLogic clubLogic,
      ArgsStorage argsStorage, PinnableInfoSender pinnableInfoSender) {
    return Preconditions.checkNotNullFromProvides(module.visitHistoryPresenter(accountLogic, purchaseLogic, clubLogic, argsStorage, pinnableInfoSender));
  }
}
