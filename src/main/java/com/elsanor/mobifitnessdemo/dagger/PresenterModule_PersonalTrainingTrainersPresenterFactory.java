/*
 * Provides PersonalTrainingInstructorsPresenter to Dagger via
 * PresenterModule.personalTrainingTrainersPresenter. It keeps the module plus AccountLogic and
 * PersonalTrainingLogic providers. get() resolves both and hands them to the static helper, which
 * rejects null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.PersonalTrainingInstructorsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_PersonalTrainingTrainersPresenterFactory implements Factory<PersonalTrainingInstructorsPresenter> {
  /**
   * Target of the provides call on every get().
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Queried only inside get(), so PersonalTrainingLogic is not created until a presenter is
   * actually requested.
   */
  private final Provider<PersonalTrainingLogic> trainingLogicProvider;

  public PresenterModule_PersonalTrainingTrainersPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.trainingLogicProvider = trainingLogicProvider;
  }

  @Override
  public PersonalTrainingInstructorsPresenter get() {
    // Account logic is resolved before training logic, and the module runs once per call with no
    // caching in this class.
    return personalTrainingTrainersPresenter(module, accountLogicProvider.get(), trainingLogicProvider.get());
  }

  public static PresenterModule_PersonalTrainingTrainersPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<PersonalTrainingLogic> trainingLogicProvider) {
    // Constructor equivalent; stores the arguments without checks.
    return new PresenterModule_PersonalTrainingTrainersPresenterFactory(module, accountLogicProvider, trainingLogicProvider);
  }

  public static PersonalTrainingInstructorsPresenter personalTrainingTrainersPresenter(
      PresenterModule instance, AccountLogic accountLogic, PersonalTrainingLogic trainingLogic) {
    // Converts a null module result into NullPointerException, so callers always receive a
    // presenter.
    return Preconditions.checkNotNullFromProvides(instance.personalTrainingTrainersPresenter(accountLogic, trainingLogic));
  }
}
