/*
 * Supplies ProfileNewPresenter, which has the largest set of inputs of any presenter built in
 * these factories. Its inputs are account, purchase, debt, deposit, country and club logic, plus
 * franchise preferences, customer properties, the account document source, argument storage and
 * the pinnable info sender. The constructor only stores the module and the eleven providers. get()
 * resolves all eleven and passes them, with the module, to profileNewPresenter, which calls the
 * module method and rejects a null result. Callers may use create instead of the constructor; both
 * give an equivalent factory.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileNewPresenterFactory implements Factory<ProfileNewPresenter> {
  /**
   * Module whose profileNewPresenter method does the actual construction; it is fixed for the
   * factory's lifetime.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<DebtLogic> debtLogicProvider;

  private final Provider<DepositLogic> depositLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * The parameter order here, in create, in get and in profileNewPresenter must stay aligned.
   * Every dependency has a distinct type, so swapping two positions in a call fails to compile
   * rather than silently passing the wrong dependency.
   */
  public PresenterModule_ProfileNewPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<DebtLogic> debtLogicProvider, Provider<DepositLogic> depositLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.debtLogicProvider = debtLogicProvider;
    this.depositLogicProvider = depositLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.accountDocumentDataSourceProvider = accountDocumentDataSourceProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ProfileNewPresenter get() {
    // Every call resolves all eleven providers, left to right, before the module method runs. If
    // any provider throws, the call ends without calling the module. Because nothing is cached,
    // repeated calls return whatever the module builds each time.
    return profileNewPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), debtLogicProvider.get(), depositLogicProvider.get(), countryLogicProvider.get(), clubLogicProvider.get(), franchisePrefsProvider.get(), customerPropertiesProvider.get(), accountDocumentDataSourceProvider.get(), argsStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static PresenterModule_ProfileNewPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<DebtLogic> debtLogicProvider, Provider<DepositLogic> depositLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    // Forwards to the constructor with the same arguments in the same order.
    return new PresenterModule_ProfileNewPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, debtLogicProvider, depositLogicProvider, countryLogicProvider, clubLogicProvider, franchisePrefsProvider, customerPropertiesProvider, accountDocumentDataSourceProvider, argsStorageProvider, pinnableInfoSenderProvider);
  }

  public static ProfileNewPresenter profileNewPresenter(PresenterModule instance,
      AccountLogic accountLogic, PurchaseLogic purchaseLogic, DebtLogic debtLogic,
      DepositLogic depositLogic, CountryLogic countryLogic, ClubLogic clubLogic,
      FranchisePrefs prefs, CustomerProperties customerProperties,
      AccountDocumentDataSource accountDocumentDataSource, ArgsStorage argsStorage,
      PinnableInfoSender pinnableInfoSender) {
    // Can also be called directly when the caller already holds every dependency, bypassing the
    // providers. checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.profileNewPresenter(accountLogic, purchaseLogic, debtLogic, depositLogic, countryLogic, clubLogic, prefs, customerProperties, accountDocumentDataSource, argsStorage, pinnableInfoSender));
  }
}
