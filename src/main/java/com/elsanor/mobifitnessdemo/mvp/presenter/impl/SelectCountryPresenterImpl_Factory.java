/*
 * Produces SelectCountryPresenterImpl for Dagger from a provider of AccountLogic and a provider of
 * CountryLogic. The providers are held until get, which resolves both and passes them to
 * newInstance to call the presenter's constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectCountryPresenterImpl_Factory implements Factory<SelectCountryPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  public SelectCountryPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<CountryLogic> countryLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
  }

  @Override
  public SelectCountryPresenterImpl get() {
    // Resolves account logic before country logic and returns a newly constructed presenter on
    // every call.
    return newInstance(accountLogicProvider.get(), countryLogicProvider.get());
  }

  public static SelectCountryPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<CountryLogic> countryLogicProvider) {
    return new SelectCountryPresenterImpl_Factory(accountLogicProvider, countryLogicProvider);
  }

  /**
   * Direct construction path that takes the two dependencies as values instead of providers.
   */
  public static SelectCountryPresenterImpl newInstance(AccountLogic accountLogic, CountryLogic countryLogic) {
    return new SelectCountryPresenterImpl(accountLogic, countryLogic);
  }
}
