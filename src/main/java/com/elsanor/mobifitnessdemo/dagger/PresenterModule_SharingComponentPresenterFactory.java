/*
 * Supplies SharingComponentPresenter instances by handing an AccountLogic and a FranchisePrefs to
 * PresenterModule.sharingComponentPresenter. The constructor or create stores the module and both
 * providers once. get resolves the providers on each call and delegates to the static method,
 * which makes the null-checked module call.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.SharingComponentPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_SharingComponentPresenterFactory implements Factory<SharingComponentPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PresenterModule_SharingComponentPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public SharingComponentPresenter get() {
    // Both providers are read afresh on every call, account logic first, and no presenter is kept
    // here. Whether two calls share an instance depends only on what the module method returns.
    return sharingComponentPresenter(module, accountLogicProvider.get(), franchisePrefsProvider.get());
  }

  public static PresenterModule_SharingComponentPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    return new PresenterModule_SharingComponentPresenterFactory(module, accountLogicProvider, franchisePrefsProvider);
  }

  public static SharingComponentPresenter sharingComponentPresenter(PresenterModule instance,
      AccountLogic accountLogic, FranchisePrefs franchisePrefs) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // this method and get cannot hand back a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.sharingComponentPresenter(accountLogic, franchisePrefs));
  }
}
