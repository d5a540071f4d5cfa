/*
 * Supplies an AuthTypeSelectingPresenter by resolving an AccountLogic and a LoginLogic when get()
 * runs and passing them to PresenterModule.authTypeSelectingPresenter. The static helper performs
 * that call and turns a null return into a NullPointerException. Because nothing is cached, each
 * get() calls the module and both providers again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthTypeSelectingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_AuthTypeSelectingPresenterFactory implements Factory<AuthTypeSelectingPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<LoginLogic> loginLogicProvider;

  /**
   * Stores both providers without resolving them; a dependency failure appears only at the first
   * get().
   */
  public PresenterModule_AuthTypeSelectingPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<LoginLogic> loginLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.loginLogicProvider = loginLogicProvider;
  }

  @Override
  public AuthTypeSelectingPresenter get() {
    // AccountLogic is resolved before LoginLogic. If the first provider throws, the second is not
    // reached.
    return authTypeSelectingPresenter(
        module,
        accountLogicProvider.get(),
        loginLogicProvider.get());
  }

  public static PresenterModule_AuthTypeSelectingPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<LoginLogic> loginLogicProvider) {
    return new PresenterModule_AuthTypeSelectingPresenterFactory(module, accountLogicProvider, loginLogicProvider);
  }

  /** Proxies {@link PresenterModule#authTypeSelectingPresenter(AccountLogic, LoginLogic)}. */
  public static AuthTypeSelectingPresenter authTypeSelectingPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      LoginLogic loginLogic) {
    // A null module result throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.authTypeSelectingPresenter(accountLogic, loginLogic));
  }
}
