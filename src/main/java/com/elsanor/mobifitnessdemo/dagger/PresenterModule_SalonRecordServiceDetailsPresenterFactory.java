/*
 * Supplies SalonRecordServiceDetailsPresenter instances for injection from a PresenterModule and
 * providers for AccountLogic, CountryLogic and SalonRecordingLogic, the same inputs the history
 * presenter uses. get() resolves each provider once per call, in that order, and forwards the
 * values to the static helper. The helper delegates to the module's
 * salonRecordServiceDetailsPresenter method and throws NullPointerException if it returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.SalonRecordServiceDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SalonRecordServiceDetailsPresenterFactory implements Factory<SalonRecordServiceDetailsPresenter> {
  /**
   * Module that performs the construction; final, so it is fixed after the constructor.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<SalonRecordingLogic> salonRecordingLogicProvider;

  /**
   * Only assigns references; a null provider passed here is not detected until get() dereferences
   * it.
   */
  public PresenterModule_SalonRecordServiceDetailsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.salonRecordingLogicProvider = salonRecordingLogicProvider;
  }

  @Override
  public SalonRecordServiceDetailsPresenter get() {
    // Each call re-queries all three providers left to right, so whether presenters share the same
    // SalonRecordingLogic depends on that provider's scope.
    return salonRecordServiceDetailsPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), salonRecordingLogicProvider.get());
  }

  /**
   * Static wrapper around the constructor taking the same four arguments.
   */
  public static PresenterModule_SalonRecordServiceDetailsPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<SalonRecordingLogic> salonRecordingLogicProvider) {
    return new PresenterModule_SalonRecordServiceDetailsPresenterFactory(module, accountLogicProvider, countryLogicProvider, salonRecordingLogicProvider);
  }

  /**
   * Direct path for callers that already hold the dependencies; each is passed unchanged to the
   * module method, and a null result raises NullPointerException.
   */
  public static SalonRecordServiceDetailsPresenter salonRecordServiceDetailsPresenter(
      PresenterModule instance, AccountLogic accountLogic, CountryLogic countryLogic,
      SalonRecordingLogic salonRecordingLogic) {
    return Preconditions.checkNotNullFromProvides(instance.salonRecordServiceDetailsPresenter(accountLogic, countryLogic, salonRecordingLogic));
  }
}
