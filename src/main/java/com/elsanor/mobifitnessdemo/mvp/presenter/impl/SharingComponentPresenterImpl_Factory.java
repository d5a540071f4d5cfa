/*
 * Supplies SharingComponentPresenterImpl to Dagger, pairing an AccountLogic provider with a
 * FranchisePrefs provider. Neither provider is queried until get, which obtains one value from
 * each and constructs the presenter through newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharingComponentPresenterImpl_Factory implements Factory<SharingComponentPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Provides the franchise preferences object that the presenter receives as its second
   * constructor argument.
   */
  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public SharingComponentPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public SharingComponentPresenterImpl get() {
    // Runs each provider once per call, account logic first, so each call returns a distinct
    // presenter.
    return newInstance(accountLogicProvider.get(), franchisePrefsProvider.get());
  }

  public static SharingComponentPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new SharingComponentPresenterImpl_Factory(accountLogicProvider, franchisePrefsProvider);
  }

  public static SharingComponentPresenterImpl newInstance(AccountLogic accountLogic, FranchisePrefs franchisePrefs) {
    return new SharingComponentPresenterImpl(accountLogic, franchisePrefs);
  }
}
