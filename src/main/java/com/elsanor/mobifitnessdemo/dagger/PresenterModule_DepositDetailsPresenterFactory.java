/*
 * Supplies a DepositDetailsPresenter, the largest dependency set in this group with eight inputs.
 * Those are account, country, club and deposit logic, franchise prefs, customer properties, an
 * ArgsStorage and a PinnableInfoSender. The providers are stored at construction and resolved only
 * inside get, once per call, in the order the module method expects. The resolved values go with
 * the PresenterModule to its depositDetailsPresenter method through the static helper of the same
 * name. That helper is the single construction path and refuses a null result, so every caller
 * gets a non-null presenter or an exception.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.DepositDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_DepositDetailsPresenterFactory implements Factory<DepositDetailsPresenter> {
  /**
   * Owns the depositDetailsPresenter method; the factory never constructs the presenter itself.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<DepositLogic> depositLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * The constructor parameter order must line up with create and with the static helper. Adjacent
   * parameters such as franchise prefs and customer properties have different provider types, so a
   * swap fails to compile rather than mixing up values.
   */
  public PresenterModule_DepositDetailsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<DepositLogic> depositLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.depositLogicProvider = depositLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public DepositDetailsPresenter get() {
    // All eight providers are queried left to right, ending with the pinnable info sender. For
    // example, if the args storage provider throws, the first six values are already resolved and
    // discarded, the sender is never asked, and no presenter results.
    return depositDetailsPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), clubLogicProvider.get(), depositLogicProvider.get(), franchisePrefsProvider.get(), customerPropertiesProvider.get(), argsStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static PresenterModule_DepositDetailsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<DepositLogic> depositLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    // Produces the same factory as the constructor and resolves none of the eight providers.
    return new PresenterModule_DepositDetailsPresenterFactory(module, accountLogicProvider, countryLogicProvider, clubLogicProvider, depositLogicProvider, franchisePrefsProvider, customerPropertiesProvider, argsStorageProvider, pinnableInfoSenderProvider);
  }

  public static DepositDetailsPresenter depositDetailsPresenter(PresenterModule instance,
      AccountLogic accountLogic, CountryLogic countryLogic, ClubLogic clubLogic,
      DepositLogic depositLogic, FranchisePrefs franchisePrefs,
      CustomerProperties customerProperties, ArgsStorage argsStorage,
      PinnableInfoSender pinnableInfoSender) {
    // The presenter returned by the module is checked; null raises NullPointerException, anything
    // else is returned unchanged.
    return Preconditions.checkNotNullFromProvides(instance.depositDetailsPresenter(accountLogic, countryLogic, clubLogic, depositLogic, franchisePrefs, customerProperties, argsStorage, pinnableInfoSender));
  }
}
