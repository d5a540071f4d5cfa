/*
 * Supplies PersonalTrainingSkuDetailsPresenter instances to Dagger by delegating to
 * PresenterModule.personalTrainingSkuDetailsPresenter. The module and three providers are fixed at
 * construction, through the constructor or create. Each get() pulls an AccountLogic, a
 * CountryLogic and a PersonalTrainingLogic, and passes them to the static method. That method
 * calls the module and rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingSkuDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PersonalTrainingSkuDetailsPresenterFactory implements Factory<PersonalTrainingSkuDetailsPresenter> {
  /**
   * Held by reference and used on every get(), so any state the module carries at that moment
   * shapes the presenter.
   */
  private final PresenterModule module;

  /**
   * Resolved anew on each get(), so whether presenters share one AccountLogic depends on that
   * binding's scope, not on this class.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  public PresenterModule_PersonalTrainingSkuDetailsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<PersonalTrainingLogic> trainingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
  }

  @Override
  public PersonalTrainingSkuDetailsPresenter get() {
    // Java evaluates arguments left to right, so the providers run in the order account, country,
    // training. If one throws, the module is never called.
    return personalTrainingSkuDetailsPresenter(module, accountLogicProvider.get(), countryLogicProvider.get(), trainingLogicProvider.get());
  }

  /**
   * Equivalent to the constructor. Nothing here checks for null providers, so a null one only
   * fails later inside get().
   */
  public static PresenterModule_PersonalTrainingSkuDetailsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<PersonalTrainingLogic> trainingLogicProvider) {
    return new PresenterModule_PersonalTrainingSkuDetailsPresenterFactory(module, accountLogicProvider, countryLogicProvider, trainingLogicProvider);
  }

  public static PersonalTrainingSkuDetailsPresenter personalTrainingSkuDetailsPresenter(
      PresenterModule instance, AccountLogic accountLogic, CountryLogic countryLogic,
      PersonalTrainingLogic trainingLogic) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get()
    // never yields null. Code that already holds the three logic objects can call this directly
    // and bypass the providers.
    return Preconditions.checkNotNullFromProvides(instance.personalTrainingSkuDetailsPresenter(accountLogic, countryLogic, trainingLogic));
  }
}
