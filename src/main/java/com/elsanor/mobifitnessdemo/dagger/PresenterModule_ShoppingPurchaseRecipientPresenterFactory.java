/*
 * Produces ShoppingPurchaseRecipientPresenter instances for injection by forwarding six
 * dependencies to PresenterModule.shoppingPurchaseRecipientPresenter. These are account, shopping
 * and country logic, argument and result storage, and a pinnable info sender. Construction,
 * directly or through create, only records the module and the six providers in final fields. Each
 * get call resolves every provider once and routes the values through the static method of the
 * same name, which enforces a non-null result. The factory holds no mutable state between calls.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingPurchaseRecipientPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ShoppingPurchaseRecipientPresenterFactory implements Factory<ShoppingPurchaseRecipientPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ShoppingLogic> shoppingLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * The references are stored as given, with no checks. Every provider must be non-null before get
   * is called, or that call fails.
   */
  public PresenterModule_ShoppingPurchaseRecipientPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ShoppingLogic> shoppingLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.shoppingLogicProvider = shoppingLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ShoppingPurchaseRecipientPresenter get() {
    // The six providers are queried in declaration order, accountLogicProvider first and
    // pinnableInfoSenderProvider last. An exception from any one of them aborts the call before
    // the module method runs. This class keeps no presenter, so repeated calls reach the module
    // each time.
    return shoppingPurchaseRecipientPresenter(module, accountLogicProvider.get(), shoppingLogicProvider.get(), countryLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Static shortcut equal to the public constructor.
   */
  public static PresenterModule_ShoppingPurchaseRecipientPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ShoppingLogic> shoppingLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ShoppingPurchaseRecipientPresenterFactory(module, accountLogicProvider, shoppingLogicProvider, countryLogicProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  public static ShoppingPurchaseRecipientPresenter shoppingPurchaseRecipientPresenter(
      PresenterModule instance, AccountLogic accountLogic, ShoppingLogic shoppingLogic,
      CountryLogic countryLogic, ArgsStorage argsStorage, ResultStorage resultStorage,
      PinnableInfoSender pinnableInfoSender) {
    // The argument order must match the module method's parameter list. Because all six types
    // differ, a swap would fail to compile. checkNotNullFromProvides turns a null module result
    // into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.shoppingPurchaseRecipientPresenter(accountLogic, shoppingLogic, countryLogic, argsStorage, resultStorage, pinnableInfoSender));
  }
}
