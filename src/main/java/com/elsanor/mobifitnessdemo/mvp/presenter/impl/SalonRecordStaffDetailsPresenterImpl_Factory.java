/*
 * Creates SalonRecordStaffDetailsPresenterImpl objects for Dagger from an AccountLogic and a
 * SalonRecordingLogic. The constructor and create both just store the two providers. get()
 * resolves them, account first, and passes the results to newInstance, which calls the presenter
 * constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SalonRecordStaffDetailsPresenterImpl_Factory implements Factory<SalonRecordStaffDetailsPresenterImpl> {
  /**
   * Providers are held rather than values so that each get() can resolve dependencies afresh.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  public SalonRecordStaffDetailsPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonRecordStaffDetailsPresenterImpl get() {
    return newInstance(accountLogicProvider.get(), salonRecordingLogicProvider.get());
  }

  public static SalonRecordStaffDetailsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    return new SalonRecordStaffDetailsPresenterImpl_Factory(accountLogicProvider, salonRecordingLogicProvider);
  }

  /**
   * Lets callers build the presenter from existing instances without going through any provider.
   */
  public static SalonRecordStaffDetailsPresenterImpl newInstance(AccountLogic accountLogic,
      SalonRecordingLogic salonRecordingLogic) {
    return new SalonRecordStaffDetailsPresenterImpl(accountLogic, salonRecordingLogic);
  }
}
