/*
 * Creates PaymentFormSelectingDepositPresenter instances for injection from a PresenterModule and
 * six providers: account, payment and country logic, argument and result storage, and the pinnable
 * info sender. get() resolves every provider on each call, in the order the fields are declared,
 * and then hands the values to the static helper. The helper invokes
 * PresenterModule.providePaymentFormSelectingDepositPresenter and turns a null return into a
 * NullPointerException. Only the final references fixed by the constructor are kept as state.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingDepositPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvidePaymentFormSelectingDepositPresenterFactory implements Factory<PaymentFormSelectingDepositPresenter> {
  /**
   * The module whose method performs construction; it is final and shared by every call to get().
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PaymentLogic> paymentLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Keeps the module and providers exactly as passed; no provider is called here, so none of the
   * logic or storage objects is created until get() runs.
   */
  public PresenterModule_ProvidePaymentFormSelectingDepositPresenterFactory(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<PaymentLogic> paymentLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.paymentLogicProvider = paymentLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public PaymentFormSelectingDepositPresenter get() {
    // Providers are consulted anew on each call, left to right; whether two presenters share, for
    // example, the same CountryLogic depends on that provider's scope.
    return providePaymentFormSelectingDepositPresenter(module, accountLogicProvider.get(), paymentLogicProvider.get(), countryLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Thin static wrapper over the constructor, taking the same seven arguments in the same order.
   */
  public static PresenterModule_ProvidePaymentFormSelectingDepositPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<PaymentLogic> paymentLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ProvidePaymentFormSelectingDepositPresenterFactory(module, accountLogicProvider, paymentLogicProvider, countryLogicProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  /**
   * Direct path for callers holding concrete dependencies; checkNotNullFromProvides throws
   * NullPointerException if the module method yields null.
   */
  public static PaymentFormSelectingDepositPresenter providePaymentFormSelectingDepositPresenter(
      PresenterModule instance, AccountLogic accountLogic, PaymentLogic paymentLogic,
      CountryLogic countryLogic, ArgsStorage argsStorage, ResultStorage resultStorage,
      PinnableInfoSender pinnableInfoSender) {
    return Preconditions.checkNotNullFromProvides(instance.providePaymentFormSelectingDepositPresenter(accountLogic, paymentLogic, countryLogic, argsStorage, resultStorage, pinnableInfoSender));
  }
}
