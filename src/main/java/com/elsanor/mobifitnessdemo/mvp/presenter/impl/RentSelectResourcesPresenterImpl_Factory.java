/*
 * Builds RentSelectResourcesPresenterImpl objects for Dagger. The AccountLogic and RentLogic
 * providers given to the constructor or to create are stored. They are queried only when get()
 * runs, and each call feeds newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RentSelectResourcesPresenterImpl_Factory implements Factory<RentSelectResourcesPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<RentLogic> rentLogicProvider;

  /**
   * Only stores the providers; a null argument is not rejected here and would surface as a
   * NullPointerException at get().
   */
  public RentSelectResourcesPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<RentLogic> rentLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.rentLogicProvider = rentLogicProvider;
  }

  @Override
  public RentSelectResourcesPresenterImpl get() {
    return newInstance(accountLogicProvider.get(), rentLogicProvider.get());
  }

  public static RentSelectResourcesPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider, Provider<RentLogic> rentLogicProvider) {
    return new RentSelectResourcesPresenterImpl_Factory(accountLogicProvider, rentLogicProvider);
  }

  /**
   * Static route that skips the providers when both dependencies are already built.
   */
  public static RentSelectResourcesPresenterImpl newInstance(AccountLogic accountLogic,
      RentLogic rentLogic) {
    return new RentSelectResourcesPresenterImpl(accountLogic, rentLogic);
  }
}
