/*
 * Builds FranchiseListPresenterImpl objects for Dagger through its Factory interface. The factory
 * holds two providers. On each get() it pulls an AccountLogic and a FranchiseSelectionLogic from
 * them and hands both to newInstance, which calls the presenter constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The class keeps no instance cache, so every get() call yields a separate presenter built from
 * whatever the providers return at that moment.
 */
public final class FranchiseListPresenterImpl_Factory implements Factory<FranchiseListPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider;

  public FranchiseListPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.franchiseSelectionLogicProvider = franchiseSelectionLogicProvider;
  }

  @Override
  public FranchiseListPresenterImpl get() {
    // Arguments go in constructor order with the account logic first, and newInstance and create
    // keep that same order.
    return newInstance(accountLogicProvider.get(), franchiseSelectionLogicProvider.get());
  }

  public static FranchiseListPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchiseSelectionLogic> franchiseSelectionLogicProvider) {
    return new FranchiseListPresenterImpl_Factory(accountLogicProvider, franchiseSelectionLogicProvider);
  }

  public static FranchiseListPresenterImpl newInstance(AccountLogic accountLogic,
      FranchiseSelectionLogic franchiseSelectionLogic) {
    return new FranchiseListPresenterImpl(accountLogic, franchiseSelectionLogic);
  }
}
