/*
 * Supplies ProfileRefillingPresenterImpl objects through Dagger's Factory. Unlike its neighbours,
 * it pairs the AccountLogic with a FranchisePrefs rather than a logic class. Both come from stored
 * providers on each get() and go to newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileRefillingPresenterImpl_Factory implements Factory<ProfileRefillingPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public ProfileRefillingPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public ProfileRefillingPresenterImpl get() {
    // Nothing is cached, so every call yields a new presenter holding whatever the two providers
    // return at that moment.
    return newInstance(accountLogicProvider.get(), franchisePrefsProvider.get());
  }

  public static ProfileRefillingPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new ProfileRefillingPresenterImpl_Factory(accountLogicProvider, franchisePrefsProvider);
  }

  /**
   * Direct construction from instances already at hand.
   */
  public static ProfileRefillingPresenterImpl newInstance(AccountLogic accountLogic,
      FranchisePrefs franchisePrefs) {
    return new ProfileRefillingPresenterImpl(accountLogic, franchisePrefs);
  }
}
