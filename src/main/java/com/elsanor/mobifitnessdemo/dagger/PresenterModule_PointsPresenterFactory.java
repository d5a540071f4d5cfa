/*
 * Delivers PointsPresenter to Dagger by passing an AccountLogic and FranchisePrefs, fetched in
 * that order on each get(), to PresenterModule.pointsPresenter. The static helper then fails fast
 * on a null presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.PointsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PointsPresenterFactory implements Factory<PointsPresenter> {
  /**
   * Module whose pointsPresenter method performs the actual construction.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Resolved lazily; FranchisePrefs is only obtained when get() runs.
   */
  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PresenterModule_PointsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public PointsPresenter get() {
    // Each call fetches both dependencies again and asks the module for a new presenter; reuse is
    // up to the module and bindings.
    return pointsPresenter(module, accountLogicProvider.get(), franchisePrefsProvider.get());
  }

  public static PresenterModule_PointsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    // Static alternative to the constructor with identical behaviour.
    return new PresenterModule_PointsPresenterFactory(module, accountLogicProvider, franchisePrefsProvider);
  }

  public static PointsPresenter pointsPresenter(PresenterModule instance, AccountLogic accountLogic,
      FranchisePrefs franchisePrefs) {
    // checkNotNullFromProvides throws NullPointerException if pointsPresenter returns null.
    return Preconditions.checkNotNullFromProvides(instance.pointsPresenter(accountLogic, franchisePrefs));
  }
}
