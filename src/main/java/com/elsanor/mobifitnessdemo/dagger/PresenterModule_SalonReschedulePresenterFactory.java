/*
 * Obtains a SalonReschedulePresenter from the module's salonReschedulePresenter method, which
 * receives account and salon-recording logic. The module and two providers are stored at
 * construction. Each get resolves both providers and goes through the static method, where a null
 * presenter becomes an exception.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonReschedulePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonReschedulePresenterFactory implements Factory<SalonReschedulePresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Source of the salon-recording logic passed second to the module method.
   */
  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  public PresenterModule_SalonReschedulePresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonReschedulePresenter get() {
    // Providers are resolved per call, account logic first; no presenter is kept between calls.
    return salonReschedulePresenter(module, accountLogicProvider.get(), salonRecordingLogicProvider.get());
  }

  public static PresenterModule_SalonReschedulePresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    // Same effect as the constructor, offered as a static entry point.
    return new PresenterModule_SalonReschedulePresenterFactory(module, accountLogicProvider, salonRecordingLogicProvider);
  }

  public static SalonReschedulePresenter salonReschedulePresenter(PresenterModule instance,
      AccountLogic accountLogic, SalonRecordingLogic salonRecordingLogic) {
    // checkNotNullFromProvides throws NullPointerException if the module hands back null.
    return Preconditions.checkNotNullFromProvides(instance.salonReschedulePresenter(accountLogic, salonRecordingLogic));
  }
}
