/*
 * Builds a TrainerDetailsPresenter on demand by resolving four dependency providers and passing
 * the results to PresenterModule.trainerDetailsPresenter. The constructor or create stores the
 * module and the providers. Each get() call pulls a fresh value from every provider, in parameter
 * order, then goes through the static trainerDetailsPresenter, which rejects a null result. No
 * instance is cached here, so each get() asks the module for a new presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_TrainerDetailsPresenterFactory implements Factory<TrainerDetailsPresenter> {
  /**
   * Module whose trainerDetailsPresenter method does the actual construction; it is held for the
   * factory's lifetime.
   */
  private final PresenterModule module;

  private final Provider<ClubTrainerLogic> trainerLogicProvider;

  private final Provider<PersonalTrainingLogic> personalTrainingLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public PresenterModule_TrainerDetailsPresenterFactory(PresenterModule module,
      Provider<ClubTrainerLogic> trainerLogicProvider,
      Provider<PersonalTrainingLogic> personalTrainingLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.trainerLogicProvider = trainerLogicProvider;
    this.personalTrainingLogicProvider = personalTrainingLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  /**
   * Resolves the four providers left to right before the module runs, so an exception from any
   * provider stops construction and the later providers are not asked.
   */
  @Override
  public TrainerDetailsPresenter get() {
    return trainerDetailsPresenter(module, trainerLogicProvider.get(), personalTrainingLogicProvider.get(), franchisePrefsProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_TrainerDetailsPresenterFactory create(PresenterModule module,
      Provider<ClubTrainerLogic> trainerLogicProvider,
      Provider<PersonalTrainingLogic> personalTrainingLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_TrainerDetailsPresenterFactory(module, trainerLogicProvider, personalTrainingLogicProvider, franchisePrefsProvider, accountLogicProvider);
  }

  /**
   * Usable without a factory instance when the dependencies are already resolved; throws
   * NullPointerException if the module method returns null instead of passing null on.
   */
  public static TrainerDetailsPresenter trainerDetailsPresenter(PresenterModule module,
      ClubTrainerLogic trainerLogic, PersonalTrainingLogic personalTrainingLogic,
      FranchisePrefs franchisePrefs, AccountLogic accountLogic) {
    return Preconditions.checkNotNullFromProvides(module.trainerDetailsPresenter(trainerLogic, personalTrainingLogic, franchisePrefs, accountLogic));
  }
}
