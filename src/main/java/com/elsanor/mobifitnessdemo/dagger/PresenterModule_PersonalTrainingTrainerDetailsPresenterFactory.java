/*
 * Supplies PersonalTrainingInstructorDetailsPresenter for injection through
 * PresenterModule.personalTrainingTrainerDetailsPresenter. The factory is named after that
 * trainer-named method although the returned type says instructor. It holds the module with
 * providers for AccountLogic, PersonalTrainingLogic and ClubTrainerLogic. get() resolves those
 * three in order and passes them to the static method, which guards against a null presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PersonalTrainingTrainerDetailsPresenterFactory implements Factory<PersonalTrainingInstructorDetailsPresenter> {
  /**
   * Module reference reused across calls; its provides method is the only place the presenter is
   * built.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  /**
   * ClubTrainerLogic is the dependency that sets this factory apart from the trainer list factory,
   * which needs only account and training logic.
   */
  private final Provider<ClubTrainerLogic> clubTrainerLogicProvider;

  public PresenterModule_PersonalTrainingTrainerDetailsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<ClubTrainerLogic> clubTrainerLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
    this.clubTrainerLogicProvider = clubTrainerLogicProvider;
  }

  @Override
  public PersonalTrainingInstructorDetailsPresenter get() {
    // Resolves account, training and club trainer logic left to right before calling into the
    // module. A provider that throws stops the sequence before the module is reached.
    return personalTrainingTrainerDetailsPresenter(module, accountLogicProvider.get(), trainingLogicProvider.get(), clubTrainerLogicProvider.get());
  }

  public static PresenterModule_PersonalTrainingTrainerDetailsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider,
      Provider<ClubTrainerLogic> clubTrainerLogicProvider) {
    // Same result as the constructor, offered as a static method; the providers are kept as given.
    return new PresenterModule_PersonalTrainingTrainerDetailsPresenterFactory(module, accountLogicProvider, trainingLogicProvider, clubTrainerLogicProvider);
  }

  public static PersonalTrainingInstructorDetailsPresenter personalTrainingTrainerDetailsPresenter(
      PresenterModule instance, AccountLogic accountLogic, PersonalTrainingLogic trainingLogic,
      ClubTrainerLogic clubTrainerLogic) {
    // A null from the module throws NullPointerException here. Passing instances directly to this
    // method bypasses provider resolution entirely.
    return Preconditions.checkNotNullFromProvides(instance.personalTrainingTrainerDetailsPresenter(accountLogic, trainingLogic, clubTrainerLogic));
  }
}
