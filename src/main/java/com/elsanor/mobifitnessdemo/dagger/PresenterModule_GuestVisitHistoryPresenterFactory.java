/*
 * Produces GuestVisitHistoryPresenter instances from PresenterModule.guestVisitHistoryPresenter,
 * passing it account, club and purchase logic, args storage and a PinnableInfoSender. The factory
 * holds the module and five providers and reads every provider on each get. It routes the values
 * through a static helper that makes the module call and throws if the module returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.GuestVisitHistoryPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_GuestVisitHistoryPresenterFactory implements Factory<GuestVisitHistoryPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Provider of the PinnableInfoSender, the fifth and last module argument.
   */
  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Stores the module and the five providers as given; none of them is read here.
   */
  public PresenterModule_GuestVisitHistoryPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  /**
   * Dependencies are fetched in declaration order, from account logic through the pinnable sender.
   * The factory keeps nothing between calls, so whether a dependency is reused depends on its
   * provider.
   */
  @Override
  public GuestVisitHistoryPresenter get() {
    return guestVisitHistoryPresenter(module, accountLogicProvider.get(), clubLogicProvider.get(), purchaseLogicProvider.get(), argsStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same parameter order.
   */
  public static PresenterModule_GuestVisitHistoryPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_GuestVisitHistoryPresenterFactory(module, accountLogicProvider, clubLogicProvider, purchaseLogicProvider, argsStorageProvider, pinnableInfoSenderProvider);
  }

  /**
   * Returns the module's result only when it is non-null; otherwise checkNotNullFromProvides
   * throws NullPointerException.
   */
  public static GuestVisitHistoryPresenter guestVisitHistoryPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      ClubLogic clubLogic,
      PurchaseLogic purchaseLogic,
      ArgsStorage argsStorage,
      PinnableInfoSender pinnableInfoSender) {
    return Preconditions.checkNotNullFromProvides(instance.guestVisitHistoryPresenter(accountLogic, clubLogic, purchaseLogic, argsStorage, pinnableInfoSender));
  }
}
