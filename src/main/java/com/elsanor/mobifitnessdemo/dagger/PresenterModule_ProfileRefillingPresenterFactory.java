/*
 * Supplies ProfileRefillingPresenter from only account logic and franchise preferences, through
 * PresenterModule.profileRefillingPresenter. get() resolves both providers on each request, and
 * the static helper throws NullPointerException if the module returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRefillingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileRefillingPresenterFactory implements Factory<ProfileRefillingPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PresenterModule_ProfileRefillingPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public ProfileRefillingPresenter get() {
    // Both providers are queried on every call and nothing is cached here, so each request reaches
    // the module method.
    return profileRefillingPresenter(module, accountLogicProvider.get(), franchisePrefsProvider.get());
  }

  public static PresenterModule_ProfileRefillingPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    // Forwards to the constructor unchanged.
    return new PresenterModule_ProfileRefillingPresenterFactory(module, accountLogicProvider, franchisePrefsProvider);
  }

  public static ProfileRefillingPresenter profileRefillingPresenter(PresenterModule instance,
      AccountLogic accountLogic, FranchisePrefs prefs) {
    // prefs is the FranchisePrefs value that get() resolves from franchisePrefsProvider.
    return Preconditions.checkNotNullFromProvides(instance.profileRefillingPresenter(accountLogic, prefs));
  }
}
