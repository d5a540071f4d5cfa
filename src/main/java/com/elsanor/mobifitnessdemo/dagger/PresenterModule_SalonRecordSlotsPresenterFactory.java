/*
 * Produces a SalonRecordSlotsPresenter from the module's salonRecordSlotsPresenter method, feeding
 * it account logic, franchise preferences and salon-recording logic. The module and the three
 * providers are fixed at construction. get pulls one value from each provider and goes through the
 * static salonRecordSlotsPresenter, which also serves callers that already hold the dependencies.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordSlotsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonRecordSlotsPresenterFactory implements Factory<SalonRecordSlotsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Supplies the FranchisePrefs passed as the module method's second argument, between account and
   * salon-recording logic.
   */
  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  public PresenterModule_SalonRecordSlotsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonRecordSlotsPresenter get() {
    // Franchise preferences are requested after account logic and before salon-recording logic.
    // The factory keeps no presenter between calls, so each get reaches the module again.
    return salonRecordSlotsPresenter(module, accountLogicProvider.get(), franchisePrefsProvider.get(), salonRecordingLogicProvider.get());
  }

  public static PresenterModule_SalonRecordSlotsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    return new PresenterModule_SalonRecordSlotsPresenterFactory(module, accountLogicProvider, franchisePrefsProvider, salonRecordingLogicProvider);
  }

  public static SalonRecordSlotsPresenter salonRecordSlotsPresenter(PresenterModule instance,
      AccountLogic accountLogic, FranchisePrefs franchisePrefs,
      SalonRecordingLogic salonRecordingLogic) {
    // A null return from the module method makes checkNotNullFromProvides throw
    // NullPointerException instead of passing null on.
    return Preconditions.checkNotNullFromProvides(instance.salonRecordSlotsPresenter(accountLogic, franchisePrefs, salonRecordingLogic));
  }
}
