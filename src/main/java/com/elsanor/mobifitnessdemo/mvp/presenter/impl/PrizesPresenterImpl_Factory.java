/*
 * Creates PrizesPresenterImpl objects for Dagger from three dependencies: AccountLogic, FormLogic
 * and ClubLogic. Each get() asks every stored provider for a value and passes them to newInstance,
 * which calls the three-argument constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrizesPresenterImpl_Factory implements Factory<PrizesPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FormLogic> formLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  public PrizesPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<FormLogic> formLogicProvider, Provider<ClubLogic> clubLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.formLogicProvider = formLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  @Override
  public PrizesPresenterImpl get() {
    // Providers are queried left to right (account, form, club), and the argument order must match
    // the constructor's parameter order.
    return newInstance(accountLogicProvider.get(), formLogicProvider.get(), clubLogicProvider.get());
  }

  public static PrizesPresenterImpl_Factory create(Provider<AccountLogic> accountLogicProvider,
      Provider<FormLogic> formLogicProvider, Provider<ClubLogic> clubLogicProvider) {
    return new PrizesPresenterImpl_Factory(accountLogicProvider, formLogicProvider, clubLogicProvider);
  }

  /**
   * Builds a presenter straight from given instances without touching any provider, for callers
   * that already hold all three.
   */
  public static PrizesPresenterImpl newInstance(AccountLogic accountLogic, FormLogic formLogic,
      ClubLogic clubLogic) {
    return new PrizesPresenterImpl(accountLogic, formLogic, clubLogic);
  }
}
