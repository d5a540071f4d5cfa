/*
 * Provides RentSelectServicePresenterImpl objects to Dagger, using the same AccountLogic and
 * RentLogic pair as the resources presenter factory. On each get(), both stored providers are
 * asked for a value and newInstance wraps them in a new presenter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RentSelectServicePresenterImpl_Factory implements Factory<RentSelectServicePresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<RentLogic> rentLogicProvider;

  public RentSelectServicePresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<RentLogic> rentLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.rentLogicProvider = rentLogicProvider;
  }

  @Override
  public RentSelectServicePresenterImpl get() {
    // Whether the two dependencies are shared between presenters depends on the providers'
    // bindings; this class adds no caching.
    return newInstance(accountLogicProvider.get(), rentLogicProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same argument order.
   */
  public static RentSelectServicePresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider, Provider<RentLogic> rentLogicProvider) {
    return new RentSelectServicePresenterImpl_Factory(accountLogicProvider, rentLogicProvider);
  }

  public static RentSelectServicePresenterImpl newInstance(AccountLogic accountLogic,
      RentLogic rentLogic) {
    return new RentSelectServicePresenterImpl(accountLogic, rentLogic);
  }
}
