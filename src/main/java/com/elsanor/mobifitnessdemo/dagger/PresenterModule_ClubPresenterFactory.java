/*
 * Supplies a ClubPresenter from five dependencies: franchise prefs, customer properties, club
 * logic, salon recording logic and account logic. They are read from their providers only when get
 * runs, then passed with the PresenterModule to its clubPresenter method. Repeated get calls
 * repeat both the provider lookups and the module call. The static clubPresenter holds the single
 * construction path, and it refuses a null presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ClubPresenterFactory implements Factory<ClubPresenter> {
  private final PresenterModule module;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Only stores references; a provider that would fail stays silent until the first get call.
   */
  public PresenterModule_ClubPresenterFactory(PresenterModule module, Provider<FranchisePrefs> franchisePrefsProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<ClubLogic> clubLogicProvider, Provider<SalonRecordingLogic> salonRecordingLogicProvider, Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public ClubPresenter get() {
    // Providers are queried in the module method's parameter order, starting with franchise prefs
    // and ending with account logic. If the salon recording provider throws, the first three
    // values have already been resolved and are then discarded, and no presenter is produced.
    return clubPresenter(module, franchisePrefsProvider.get(), customerPropertiesProvider.get(), clubLogicProvider.get(), salonRecordingLogicProvider.get(), accountLogicProvider.get());
  }

  /**
   * Builds the factory exactly as the constructor does, without touching any provider.
   */
  public static PresenterModule_ClubPresenterFactory create(PresenterModule module, Provider<FranchisePrefs> franchisePrefsProvider, Provider<CustomerProperties> customerPropertiesProvider, Provider<ClubLogic> clubLogicProvider, Provider<SalonRecordingLogic> salonRecordingLogicProvider, Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_ClubPresenterFactory(module, franchisePrefsProvider, customerPropertiesProvider, clubLogicProvider, salonRecordingLogicProvider, accountLogicProvider);
  }

  public static ClubPresenter clubPresenter(PresenterModule instance, FranchisePrefs franchisePrefs, CustomerProperties customerProperties, ClubLogic clubLogic, SalonRecordingLogic salonRecordingLogic, AccountLogic accountLogic) {
    // The module method's result passes through a null check, which throws NullPointerException on
    // null and otherwise returns the same presenter.
    return Preconditions.checkNotNullFromProvides(instance.clubPresenter(franchisePrefs, customerProperties, clubLogic, salonRecordingLogic, accountLogic));
  }
}
