/*
 * Supplies ShoppingSkuPriceDetailsPresenter instances by delivering seven dependencies to
 * PresenterModule.shoppingSkuPriceDetailsPresenter. These are account, shopping and country logic,
 * customer properties, argument and result storage, and a pinnable info sender. The module
 * reference and the seven providers are stored once in final fields by the constructor or the
 * static create method. On each get, every provider is asked for a value, and the static
 * shoppingSkuPriceDetailsPresenter method makes the module call. That method rejects a null
 * presenter. The dependency list and order match the SKU details factory exactly.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ShoppingSkuPriceDetailsPresenterFactory implements Factory<ShoppingSkuPriceDetailsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ShoppingLogic> shoppingLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Only assignments happen here. Any null provider goes unnoticed until get tries to call it.
   */
  public PresenterModule_ShoppingSkuPriceDetailsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ShoppingLogic> shoppingLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider, Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.shoppingLogicProvider = shoppingLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ShoppingSkuPriceDetailsPresenter get() {
    // Seven provider lookups run in argument order before the module method is entered. An
    // exception from, say, argsStorageProvider stops the call, and resultStorageProvider and
    // pinnableInfoSenderProvider are skipped. Nothing is remembered between calls, so each one
    // yields whatever the module returns afresh.
    return shoppingSkuPriceDetailsPresenter(module, accountLogicProvider.get(), shoppingLogicProvider.get(), countryLogicProvider.get(), customerPropertiesProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Mirror of the constructor, taking the module plus seven providers.
   */
  public static PresenterModule_ShoppingSkuPriceDetailsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ShoppingLogic> shoppingLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider, Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ShoppingSkuPriceDetailsPresenterFactory(module, accountLogicProvider, shoppingLogicProvider, countryLogicProvider, customerPropertiesProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  public static ShoppingSkuPriceDetailsPresenter shoppingSkuPriceDetailsPresenter(
      PresenterModule instance, AccountLogic accountLogic, ShoppingLogic shoppingLogic,
      CountryLogic countryLogic, CustomerProperties customerProperties, ArgsStorage argsStorage,
      ResultStorage resultStorage, PinnableInfoSender pinnableInfoSender) {
    // Gives callers a way to build the presenter from values they already hold.
    // checkNotNullFromProvides raises NullPointerException when the module returns null, so a null
    // never escapes.
    return Preconditions.checkNotNullFromProvides(instance.shoppingSkuPriceDetailsPresenter(accountLogic, shoppingLogic, countryLogic, customerProperties, argsStorage, resultStorage, pinnableInfoSender));
  }
}
