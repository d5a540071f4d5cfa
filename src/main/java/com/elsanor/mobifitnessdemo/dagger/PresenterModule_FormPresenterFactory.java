/*
 * Supplies a FormPresenter by resolving account, country and form logic from their providers on
 * every get call. The three values go to the PresenterModule's formPresenter method, and the
 * static formPresenter helper makes that call and rejects a null result. Building the factory
 * resolves nothing, so problems with a dependency appear only when a presenter is first requested.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FormPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_FormPresenterFactory implements Factory<FormPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<FormLogic> formLogicProvider;

  public PresenterModule_FormPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<FormLogic> formLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.formLogicProvider = formLogicProvider;
  }

  @Override
  public FormPresenter get() {
    // Country logic is resolved before form logic because the module method takes them in that
    // order. If the country provider throws, only account logic has been resolved.
    return formPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), formLogicProvider.get());
  }

  public static PresenterModule_FormPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<FormLogic> formLogicProvider) {
    // Stores the module and the three providers exactly as the constructor does.
    return new PresenterModule_FormPresenterFactory(module, accountLogicProvider, countryLogicProvider, formLogicProvider);
  }

  public static FormPresenter formPresenter(PresenterModule instance, AccountLogic accountLogic,
      CountryLogic countryLogic, FormLogic formLogic) {
    // A null from formPresenter becomes a NullPointerException; a non-null presenter is returned
    // unchanged.
    return Preconditions.checkNotNullFromProvides(instance.formPresenter(accountLogic, countryLogic, formLogic));
  }
}
