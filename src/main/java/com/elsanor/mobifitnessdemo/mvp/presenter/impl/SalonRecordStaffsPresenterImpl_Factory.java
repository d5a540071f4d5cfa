/*
 * Supplies SalonRecordStaffsPresenterImpl objects to Dagger, taking the same AccountLogic and
 * SalonRecordingLogic pair as the staff details factory. get() resolves both stored providers and
 * hands the results to newInstance. No presenter is kept between calls.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SalonRecordStaffsPresenterImpl_Factory implements Factory<SalonRecordStaffsPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  public SalonRecordStaffsPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonRecordStaffsPresenterImpl get() {
    // Any exception thrown by a provider passes straight out of this call, before a presenter is
    // built.
    return newInstance(accountLogicProvider.get(), salonRecordingLogicProvider.get());
  }

  /**
   * Static alias of the constructor with identical parameters and order.
   */
  public static SalonRecordStaffsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    return new SalonRecordStaffsPresenterImpl_Factory(accountLogicProvider, salonRecordingLogicProvider);
  }

  public static SalonRecordStaffsPresenterImpl newInstance(AccountLogic accountLogic,
      SalonRecordingLogic salonRecordingLogic) {
    return new SalonRecordStaffsPresenterImpl(accountLogic, salonRecordingLogic);
  }
}
