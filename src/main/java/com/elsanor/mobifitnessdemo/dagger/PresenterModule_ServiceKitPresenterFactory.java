/*
 * Provides ServiceKitPresenter objects built by PresenterModule.serviceKitPresenter from seven
 * dependencies. Account, purchase, club, franchise prefs, args storage, result storage and
 * PinnableInfoSender are held as providers. Nothing is resolved when the factory is built. Each
 * get() queries all seven providers in that order and forwards the values to the static helper,
 * which calls the module and throws on a null result. No field caches the presenter, so the module
 * method runs on every get().
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ServiceKitPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ServiceKitPresenterFactory implements Factory<ServiceKitPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  /**
   * This provider is the only one in the set typed from the mvp.pinnable package; it is resolved
   * last in get().
   */
  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * The constructor records references only and validates none, so a null provider fails on the
   * first get() with a NullPointerException.
   */
  public PresenterModule_ServiceKitPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ServiceKitPresenter get() {
    // Arguments are evaluated left to right, so a throwing provider prevents every later one from
    // being asked. The seven parameter types all differ, so reordering values here without
    // matching the method fails to compile.
    return serviceKitPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), clubLogicProvider.get(), franchisePrefsProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static PresenterModule_ServiceKitPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<PurchaseLogic> purchaseLogicProvider, Provider<ClubLogic> clubLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider, Provider<ResultStorage> resultStorageProvider, Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ServiceKitPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, clubLogicProvider, franchisePrefsProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  public static ServiceKitPresenter serviceKitPresenter(PresenterModule instance, AccountLogic accountLogic, PurchaseLogic purchaseLogic, ClubLogic clubLogic, FranchisePrefs franchisePrefs, ArgsStorage argsStorage, ResultStorage resultStorage, PinnableInfoSender pinnableInfoSender) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get()
    // never returns a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.serviceKitPresenter(accountLogic, purchaseLogic, clubLogic, franchisePrefs, argsStorage, resultStorage, pinnableInfoSender));
  }
}
