/*
 * Builds RegistrationFormPresenter instances for injection from a PresenterModule and providers
 * for AccountLogic, LoginLogic and FranchisePrefs. get() pulls one value from each provider, in
 * that order, and passes them to the static helper. The helper calls the module's
 * registrationFormPresenter method and throws NullPointerException if it returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.LoginLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.RegistrationFormPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_RegistrationFormPresenterFactory implements Factory<RegistrationFormPresenter> {
  /**
   * Module whose registrationFormPresenter method constructs the presenter; final for the
   * factory's lifetime.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<LoginLogic> loginLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public PresenterModule_RegistrationFormPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<LoginLogic> loginLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.loginLogicProvider = loginLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public RegistrationFormPresenter get() {
    // All three providers are queried again on every call, left to right; sharing of the login
    // logic or preferences across presenters depends on their own scoping.
    return registrationFormPresenter(module, accountLogicProvider.get(), loginLogicProvider.get(), franchisePrefsProvider.get());
  }

  /**
   * Static wrapper that forwards its arguments to the constructor unchanged.
   */
  public static PresenterModule_RegistrationFormPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<LoginLogic> loginLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    return new PresenterModule_RegistrationFormPresenterFactory(module, accountLogicProvider, loginLogicProvider, franchisePrefsProvider);
  }

  /**
   * Path for callers holding the dependencies already; the result passes through
   * checkNotNullFromProvides, which throws NullPointerException on null.
   */
  public static RegistrationFormPresenter registrationFormPresenter(PresenterModule instance,
      AccountLogic accountLogic, LoginLogic loginLogic, FranchisePrefs franchisePrefs) {
    return Preconditions.checkNotNullFromProvides(instance.registrationFormPresenter(accountLogic, loginLogic, franchisePrefs));
  }
}
