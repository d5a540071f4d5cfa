/*
 * Builds PaymentFormPresenter instances for injection from a PresenterModule and six dependency
 * providers: account and payment logic, franchise preferences, argument and result storage, and
 * the pinnable info sender. A call to get() resolves each provider once, in constructor order, and
 * passes the values to the static helper. The helper calls
 * PresenterModule.providePaymentFormPresenter and fails with NullPointerException if that method
 * returns null. Between calls, the factory keeps only the final references set at construction.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvidePaymentFormPresenterFactory implements Factory<PaymentFormPresenter> {
  /**
   * Module instance whose provide method builds the presenter; final, so it is fixed for the
   * factory's lifetime.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PaymentLogic> paymentLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * References are stored as given with no null checks, so a null provider only shows up as a
   * NullPointerException when get() first calls it.
   */
  public PresenterModule_ProvidePaymentFormPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PaymentLogic> paymentLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.paymentLogicProvider = paymentLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public PaymentFormPresenter get() {
    // Java evaluates arguments left to right, so the providers are called in field order; if one
    // throws, the later providers and the module method are not reached.
    return providePaymentFormPresenter(module, accountLogicProvider.get(), paymentLogicProvider.get(), franchisePrefsProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Static entry point that just wraps the constructor with the same arguments in the same order.
   */
  public static PresenterModule_ProvidePaymentFormPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PaymentLogic> paymentLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ProvidePaymentFormPresenterFactory(module, accountLogicProvider, paymentLogicProvider, franchisePrefsProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  /**
   * Lets callers pass ready-made instances and skip the providers entirely; every argument goes
   * straight through, in the same order, to the module method.
   */
  public static PaymentFormPresenter providePaymentFormPresenter(PresenterModule instance,
      AccountLogic accountLogic, PaymentLogic paymentLogic, FranchisePrefs franchisePrefs,
      ArgsStorage argsStorage, ResultStorage resultStorage,
      PinnableInfoSender pinnableInfoSender) {
    return Preconditions.checkNotNullFromProvides(instance.providePaymentFormPresenter(accountLogic, paymentLogic, franchisePrefs, argsStorage, resultStorage, pinnableInfoSender));
  }
}
