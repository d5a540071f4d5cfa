/*
 * Produces PaymentFormSelectingVariantPresenter instances for injection from a PresenterModule and
 * five providers: account and payment logic, argument and result storage, and the pinnable info
 * sender. On get(), each provider is called once, left to right, and the results are forwarded to
 * the static helper. The helper calls PresenterModule.providePaymentFormSelectingVariantPresenter
 * and throws NullPointerException if that returns null. The factory holds no state beyond the
 * references set at construction.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingVariantPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvidePaymentFormSelectingVariantPresenterFactory implements Factory<PaymentFormSelectingVariantPresenter> {
  /**
   * Final module reference used for every presenter this factory produces.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PaymentLogic> paymentLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Assigns the references without calling any provider, so constructing the factory does not
   * create any of the dependencies.
   */
  public PresenterModule_ProvidePaymentFormSelectingVariantPresenterFactory(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<PaymentLogic> paymentLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.paymentLogicProvider = paymentLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public PaymentFormSelectingVariantPresenter get() {
    // Each call re-queries all five providers in declaration order; a provider that throws aborts
    // the call before the module method runs.
    return providePaymentFormSelectingVariantPresenter(module, accountLogicProvider.get(), paymentLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Static creation path equivalent to calling the constructor with the same arguments.
   */
  public static PresenterModule_ProvidePaymentFormSelectingVariantPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<PaymentLogic> paymentLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ProvidePaymentFormSelectingVariantPresenterFactory(module, accountLogicProvider, paymentLogicProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  /**
   * Bypasses the providers for callers that already have the instances; the arguments pass
   * unchanged to the module method, and a null result raises NullPointerException.
   */
  public static PaymentFormSelectingVariantPresenter providePaymentFormSelectingVariantPresenter(
      PresenterModule instance, AccountLogic accountLogic, PaymentLogic paymentLogic,
      ArgsStorage argsStorage, ResultStorage resultStorage,
      PinnableInfoSender pinnableInfoSender) {
    return Preconditions.checkNotNullFromProvides(instance.providePaymentFormSelectingVariantPresenter(accountLogic, paymentLogic, argsStorage, resultStorage, pinnableInfoSender));
  }
}
