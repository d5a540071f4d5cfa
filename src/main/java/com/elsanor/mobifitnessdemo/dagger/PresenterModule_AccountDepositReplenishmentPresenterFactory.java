/*
 * Supplies an AccountDepositReplenishmentPresenter by resolving six dependencies at get() time and
 * passing them to PresenterModule.accountDepositReplenishmentPresenter. Those dependencies are
 * three logic objects (account, deposit, country), an ArgsStorage, a ResultStorage and a
 * PinnableInfoSender. The constructor and create only store the providers, and the static helper
 * performs the module call and rejects null. No presenter is cached here, so each get() asks the
 * module for one again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountDepositReplenishmentPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_AccountDepositReplenishmentPresenterFactory implements Factory<AccountDepositReplenishmentPresenter> {
  /**
   * The presenter module that owns the construction method; the providers below feed its six
   * parameters in order.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<DepositLogic> depositLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  /**
   * ArgsStorage and ResultStorage are resolved like the logic dependencies, on every get() and not
   * at construction.
   */
  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Providers are kept as given. A null provider surfaces only when get() calls it.
   */
  public PresenterModule_AccountDepositReplenishmentPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<DepositLogic> depositLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.depositLogicProvider = depositLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public AccountDepositReplenishmentPresenter get() {
    // Evaluation is left to right: account, deposit and country logic first, then args storage,
    // result storage and the pinnable info sender. An exception in any provider stops the later
    // ones and skips the module call.
    return accountDepositReplenishmentPresenter(
        module,
        accountLogicProvider.get(),
        depositLogicProvider.get(),
        countryLogicProvider.get(),
        argsStorageProvider.get(),
        resultStorageProvider.get(),
        pinnableInfoSenderProvider.get());
  }

  /**
   * Static entry point mirroring the constructor's argument order exactly.
   */
  public static PresenterModule_AccountDepositReplenishmentPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<DepositLogic> depositLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_AccountDepositReplenishmentPresenterFactory(module, accountLogicProvider, depositLogicProvider, countryLogicProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  /** Proxies {@link PresenterModule#accountDepositReplenishmentPresenter(AccountLogic, DepositLogic, CountryLogic, ArgsStorage, ResultStorage, PinnableInfoSender)}. */
  public static AccountDepositReplenishmentPresenter accountDepositReplenishmentPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      DepositLogic depositLogic,
      CountryLogic countryLogic,
      ArgsStorage argsStorage,
      ResultStorage resultStorage,
      PinnableInfoSender pinnableInfoSender) {
    // Throws NullPointerException if the module returns null, so get() callers never see a null
    // presenter.
    return Preconditions.checkNotNullFromProvides(
        instance.accountDepositReplenishmentPresenter(accountLogic, depositLogic, countryLogic, argsStorage, resultStorage, pinnableInfoSender));
  }
}
