/*
 * Assembles a SalonRecordSummaryPresenter from six dependencies: account, country and
 * salon-recording logic, argument and result storage, and franchise preferences. The constructor
 * or create records the module together with all six providers. Each get call resolves every
 * provider and forwards the values, in that same order, through the static
 * salonRecordSummaryPresenter to the module method. That module method must not return null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSummaryPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonRecordSummaryPresenterFactory implements Factory<SalonRecordSummaryPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  /**
   * Provides the ArgsStorage given to the module as its fourth argument.
   */
  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Provides the ResultStorage given as the fifth argument, just after ArgsStorage.
   */
  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  /**
   * Parameter order here matches create, and the values are used as-is to fill the fields.
   */
  public PresenterModule_SalonRecordSummaryPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider,
      Provider<ArgsStorage> argsStorageProvider, Provider<ResultStorage> resultStorageProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public SalonRecordSummaryPresenter get() {
    // All six providers are queried on every call, left to right: account, country, salon
    // recording, args storage, result storage, franchise prefs. The factory stores no presenter,
    // so each repeated call reaches the module method.
    return salonRecordSummaryPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), salonRecordingLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), franchisePrefsProvider.get());
  }

  public static PresenterModule_SalonRecordSummaryPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider,
      Provider<ArgsStorage> argsStorageProvider, Provider<ResultStorage> resultStorageProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new PresenterModule_SalonRecordSummaryPresenterFactory(module, accountLogicProvider, countryLogicProvider, salonRecordingLogicProvider, argsStorageProvider, resultStorageProvider, franchisePrefsProvider);
  }

  /**
   * Static form for callers that hold all six dependencies directly; the module and each argument
   * are passed through unchanged.
   */
  public static SalonRecordSummaryPresenter salonRecordSummaryPresenter(PresenterModule instance,
      AccountLogic accountLogic, CountryLogic countryLogic,
      SalonRecordingLogic salonRecordingLogic, ArgsStorage argsStorage,
      ResultStorage resultStorage, FranchisePrefs franchisePrefs) {
    // A null presenter from the module causes checkNotNullFromProvides to throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.salonRecordSummaryPresenter(accountLogic, countryLogic, salonRecordingLogic, argsStorage, resultStorage, franchisePrefs));
  }
}
