/*
 * Creates a SalonRecordStaffDetailsPresenter through the module's salonRecordStaffDetailsPresenter
 * method, using account and salon-recording logic. The module and two providers are captured once.
 * get resolves both providers on every call and delegates to the static method, which demands a
 * non-null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonRecordStaffDetailsPresenterFactory implements Factory<SalonRecordStaffDetailsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  public PresenterModule_SalonRecordStaffDetailsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonRecordStaffDetailsPresenter get() {
    // Account logic is obtained before salon-recording logic; nothing here caches either value or
    // the presenter.
    return salonRecordStaffDetailsPresenter(module, accountLogicProvider.get(), salonRecordingLogicProvider.get());
  }

  /**
   * Equivalent to the public constructor; the arguments are stored as passed.
   */
  public static PresenterModule_SalonRecordStaffDetailsPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    return new PresenterModule_SalonRecordStaffDetailsPresenterFactory(module, accountLogicProvider, salonRecordingLogicProvider);
  }

  /**
   * Usable without providers when both logic objects are already in hand.
   */
  public static SalonRecordStaffDetailsPresenter salonRecordStaffDetailsPresenter(
      PresenterModule instance, AccountLogic accountLogic,
      SalonRecordingLogic salonRecordingLogic) {
    // Throws NullPointerException if the module returns null for this presenter.
    return Preconditions.checkNotNullFromProvides(instance.salonRecordStaffDetailsPresenter(accountLogic, salonRecordingLogic));
  }
}
