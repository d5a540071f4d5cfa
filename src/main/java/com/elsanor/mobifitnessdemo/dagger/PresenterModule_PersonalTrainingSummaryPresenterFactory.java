/*
 * Creates PersonalTrainingSummaryPresenter instances for Dagger by routing seven dependencies into
 * PresenterModule.personalTrainingSummaryPresenter. The providers cover account, personal training
 * and club logic, customer properties, franchise prefs, and the ArgsStorage and ResultStorage data
 * sources. The constructor or create stores them unresolved. Each get() resolves all seven in
 * declaration order, then calls the static helper, which invokes the module and refuses a null
 * result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSummaryPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PersonalTrainingSummaryPresenterFactory implements Factory<PersonalTrainingSummaryPresenter> {
  /**
   * Receiver for the provides call; every get() goes through the same module instance.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  /**
   * CustomerProperties and FranchisePrefs come from the preferences package while the two storages
   * come from datasource. All four are passed straight through without inspection.
   */
  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  /**
   * ArgsStorage and ResultStorage are both handed to the presenter, so it can read incoming
   * arguments and write results through whatever instances these bindings supply.
   */
  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  public PresenterModule_PersonalTrainingSummaryPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<CustomerProperties> customerPropertiesProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
  }

  @Override
  public PersonalTrainingSummaryPresenter get() {
    // All seven providers run before the module is called, in the order account, training, club,
    // customer properties, franchise prefs, args storage, result storage. An exception from any of
    // them aborts the build with none of the later providers queried. Nothing is cached, so two
    // get() calls mean two module calls.
    return personalTrainingSummaryPresenter(module, accountLogicProvider.get(), trainingLogicProvider.get(), clubLogicProvider.get(), customerPropertiesProvider.get(), franchisePrefsProvider.get(), argsStorageProvider.get(), resultStorageProvider.get());
  }

  public static PresenterModule_PersonalTrainingSummaryPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<CustomerProperties> customerPropertiesProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider) {
    // Straight delegation to the constructor with the same argument order; no validation happens
    // here.
    return new PresenterModule_PersonalTrainingSummaryPresenterFactory(module, accountLogicProvider, trainingLogicProvider, clubLogicProvider, customerPropertiesProvider, franchisePrefsProvider, argsStorageProvider, resultStorageProvider);
  }

  public static PersonalTrainingSummaryPresenter personalTrainingSummaryPresenter(
      PresenterModule instance, AccountLogic accountLogic, PersonalTrainingLogic trainingLogic,
      ClubLogic clubLogic, CustomerProperties customerProperties, FranchisePrefs franchisePrefs,
      ArgsStorage argsStorage, ResultStorage resultStorage) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException, which
    // guarantees a non-null presenter. Tests or manual wiring can call this with concrete
    // instances and skip the providers.
    return Preconditions.checkNotNullFromProvides(instance.personalTrainingSummaryPresenter(accountLogic, trainingLogic, clubLogic, customerProperties, franchisePrefs, argsStorage, resultStorage));
  }
}
