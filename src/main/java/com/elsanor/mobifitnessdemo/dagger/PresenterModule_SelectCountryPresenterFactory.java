/*
 * Supplies SelectCountryPresenter objects from PresenterModule.selectCountryPresenter. The
 * AccountLogic and CountryLogic providers are stored with the module and resolved on every get().
 * Their values go through the static helper, which throws if the module returns null. No presenter
 * is kept between calls.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.SelectCountryPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SelectCountryPresenterFactory implements Factory<SelectCountryPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  public PresenterModule_SelectCountryPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<CountryLogic> countryLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
  }

  @Override
  public SelectCountryPresenter get() {
    // The account provider is queried before the country provider; if it throws, CountryLogic is
    // never resolved.
    return selectCountryPresenter(module, accountLogicProvider.get(), countryLogicProvider.get());
  }

  public static PresenterModule_SelectCountryPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider) {
    return new PresenterModule_SelectCountryPresenterFactory(module, accountLogicProvider, countryLogicProvider);
  }

  public static SelectCountryPresenter selectCountryPresenter(PresenterModule instance, AccountLogic accountLogic, CountryLogic countryLogic) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.selectCountryPresenter(accountLogic, countryLogic));
  }
}
