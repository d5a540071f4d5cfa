/*
 * Builds PersonalTrainingSkusPresenter objects for injection by forwarding to
 * PresenterModule.personalTrainingSkusPresenter. It keeps the module plus providers for
 * AccountLogic, CountryLogic and PersonalTrainingLogic. Each get() resolves those three in that
 * order and routes them through the static helper, which enforces a non-null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkusPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PersonalTrainingSkusPresenterFactory implements Factory<PersonalTrainingSkusPresenter> {
  /**
   * The object whose provides method actually constructs the presenter; this class only supplies
   * its arguments.
   */
  private final PresenterModule module;

  /**
   * Providers are stored unresolved and queried only inside get(), which defers creating the logic
   * objects until a presenter is requested.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  public PresenterModule_PersonalTrainingSkusPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<PersonalTrainingLogic> trainingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
  }

  @Override
  public PersonalTrainingSkusPresenter get() {
    // One module call per get() with freshly fetched dependencies. No presenter is cached here, so
    // repeat calls depend on the module for reuse.
    return personalTrainingSkusPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), trainingLogicProvider.get());
  }

  public static PresenterModule_PersonalTrainingSkusPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<PersonalTrainingLogic> trainingLogicProvider) {
    // Static entry point with the same effect as the constructor; arguments are stored unchecked.
    return new PresenterModule_PersonalTrainingSkusPresenterFactory(module, accountLogicProvider, countryLogicProvider, trainingLogicProvider);
  }

  public static PersonalTrainingSkusPresenter personalTrainingSkusPresenter(PresenterModule instance,
      AccountLogic accountLogic, CountryLogic countryLogic, PersonalTrainingLogic trainingLogic) {
    // A null from the module surfaces here as a NullPointerException rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.personalTrainingSkusPresenter(accountLogic, countryLogic, trainingLogic));
  }
}
