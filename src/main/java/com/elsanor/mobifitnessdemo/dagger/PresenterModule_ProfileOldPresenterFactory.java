/*
 * Provides ProfileOldPresenter by passing six dependencies to PresenterModule.profileOldPresenter:
 * account logic, country logic, the account document source, club preferences, franchise
 * preferences and argument storage. Unlike the edit and prolongation factories here, it takes
 * ClubPrefs and no PinnableInfoSender. The providers stay unresolved until get(). On each call,
 * get() fetches all six and sends the values through the static helper, so the module method runs
 * once per request and its result is never null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileOldPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileOldPresenterFactory implements Factory<ProfileOldPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Stores references only; no dependency is resolved while the factory is built.
   */
  public PresenterModule_ProfileOldPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider,
      Provider<ClubPrefs> clubPrefsProvider, Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.accountDocumentDataSourceProvider = accountDocumentDataSourceProvider;
    this.clubPrefsProvider = clubPrefsProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  @Override
  public ProfileOldPresenter get() {
    // Providers are queried in parameter order on each call. Nothing is cached, so two requests
    // lead to two module calls and two provider lookups each.
    return profileOldPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), accountDocumentDataSourceProvider.get(), clubPrefsProvider.get(), franchisePrefsProvider.get(), argsStorageProvider.get());
  }

  public static PresenterModule_ProfileOldPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<AccountDocumentDataSource> accountDocumentDataSourceProvider,
      Provider<ClubPrefs> clubPrefsProvider, Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    // Same result as calling the constructor; it forwards every argument unchanged.
    return new PresenterModule_ProfileOldPresenterFactory(module, accountLogicProvider, countryLogicProvider, accountDocumentDataSourceProvider, clubPrefsProvider, franchisePrefsProvider, argsStorageProvider);
  }

  public static ProfileOldPresenter profileOldPresenter(PresenterModule instance,
      AccountLogic accountLogic, CountryLogic countryLogic,
      AccountDocumentDataSource accountDocumentDataSource, ClubPrefs clubPrefs,
      FranchisePrefs franchisePrefs, ArgsStorage argsStorage) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so
    // injection sites never receive null.
    return Preconditions.checkNotNullFromProvides(instance.profileOldPresenter(accountLogic, countryLogic, accountDocumentDataSource, clubPrefs, franchisePrefs, argsStorage));
  }
}
