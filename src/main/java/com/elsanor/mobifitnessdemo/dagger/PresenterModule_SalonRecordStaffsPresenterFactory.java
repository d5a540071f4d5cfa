/*
 * Yields a SalonRecordStaffsPresenter by passing account and salon-recording logic to the module's
 * salonRecordStaffsPresenter method. Construction fixes the module and both providers. get
 * resolves the providers each time and relies on the static method, which turns a null from the
 * module into an exception.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordStaffsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonRecordStaffsPresenterFactory implements Factory<SalonRecordStaffsPresenter> {
  /**
   * The module instance that builds the presenter, held for this factory's lifetime.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  public PresenterModule_SalonRecordStaffsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonRecordStaffsPresenter get() {
    // Both dependencies are fetched per call, account logic first, then handed to the static
    // method below.
    return salonRecordStaffsPresenter(module, accountLogicProvider.get(), salonRecordingLogicProvider.get());
  }

  public static PresenterModule_SalonRecordStaffsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    return new PresenterModule_SalonRecordStaffsPresenterFactory(module, accountLogicProvider, salonRecordingLogicProvider);
  }

  public static SalonRecordStaffsPresenter salonRecordStaffsPresenter(PresenterModule instance,
      AccountLogic accountLogic, SalonRecordingLogic salonRecordingLogic) {
    // checkNotNullFromProvides rejects a null presenter with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.salonRecordStaffsPresenter(accountLogic, salonRecordingLogic));
  }
}
