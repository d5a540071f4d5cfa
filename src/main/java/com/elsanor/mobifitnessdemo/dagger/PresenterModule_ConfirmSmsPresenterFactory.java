/*
 * Supplies a ConfirmSmsPresenter by resolving AccountLogic and LoginLogic from their providers
 * whenever get is called. The two values are passed to the PresenterModule's confirmSmsPresenter
 * method. Its result is checked for null before being returned, and the static confirmSmsPresenter
 * carries out that call and check.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ConfirmSmsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ConfirmSmsPresenterFactory implements Factory<ConfirmSmsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<LoginLogic> loginLogicProvider;

  public PresenterModule_ConfirmSmsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<LoginLogic> loginLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.loginLogicProvider = loginLogicProvider;
  }

  @Override
  public ConfirmSmsPresenter get() {
    // Account logic is resolved first and login logic second, matching the parameters of the
    // module method.
    return confirmSmsPresenter(module, accountLogicProvider.get(), loginLogicProvider.get());
  }

  public static PresenterModule_ConfirmSmsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<LoginLogic> loginLogicProvider) {
    // Only stores the module and the two providers; neither provider is queried.
    return new PresenterModule_ConfirmSmsPresenterFactory(module, accountLogicProvider, loginLogicProvider);
  }

  public static ConfirmSmsPresenter confirmSmsPresenter(PresenterModule instance,
      AccountLogic accountLogic, LoginLogic loginLogic) {
    // Throws NullPointerException when the module method returns null, otherwise returns its
    // presenter.
    return Preconditions.checkNotNullFromProvides(instance.confirmSmsPresenter(accountLogic, loginLogic));
  }
}
