/*
 * Supplies a DebtPreviewPresenter from six dependencies: account logic, franchise prefs, debt
 * logic, country logic, customer properties and an ArgsStorage. The providers are kept unresolved
 * until get runs. On each get call every provider is queried once, in parameter order, and the
 * values are passed with the PresenterModule to its debtPreviewPresenter method. The static
 * debtPreviewPresenter performs that call and rejects a null presenter. Each get therefore takes
 * whatever the providers return at that moment, including the current ArgsStorage, rather than
 * values captured when the factory was built.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.DebtPreviewPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_DebtPreviewPresenterFactory implements Factory<DebtPreviewPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<DebtLogic> debtLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Stores all six providers without calling any, so building the factory cannot fail because of a
   * dependency.
   */
  public PresenterModule_DebtPreviewPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<DebtLogic> debtLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.debtLogicProvider = debtLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  @Override
  public DebtPreviewPresenter get() {
    // Argument order matters: account, franchise prefs, debt, country, customer properties, then
    // args storage. If the debt provider throws, the first two values are already resolved and the
    // remaining three providers are never asked.
    return debtPreviewPresenter(module, accountLogicProvider.get(), franchisePrefsProvider.get(), debtLogicProvider.get(), countryLogicProvider.get(), customerPropertiesProvider.get(), argsStorageProvider.get());
  }

  public static PresenterModule_DebtPreviewPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<DebtLogic> debtLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    // Equivalent to the constructor and equally free of provider calls.
    return new PresenterModule_DebtPreviewPresenterFactory(module, accountLogicProvider, franchisePrefsProvider, debtLogicProvider, countryLogicProvider, customerPropertiesProvider, argsStorageProvider);
  }

  public static DebtPreviewPresenter debtPreviewPresenter(PresenterModule instance,
      AccountLogic accountLogic, FranchisePrefs franchisePrefs, DebtLogic debtLogic,
      CountryLogic countryLogic, CustomerProperties customerProperties, ArgsStorage argsStorage) {
    // checkNotNullFromProvides turns a null presenter from the module into a NullPointerException
    // and otherwise passes it through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.debtPreviewPresenter(accountLogic, franchisePrefs, debtLogic, countryLogic, customerProperties, argsStorage));
  }
}
