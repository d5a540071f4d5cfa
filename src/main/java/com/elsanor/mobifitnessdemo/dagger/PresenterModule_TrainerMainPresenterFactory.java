/*
 * Produces a TrainerMainPresenter: each get() call resolves a ClubTrainerLogic provider and an
 * AccountLogic provider and passes the values to PresenterModule.trainerMainPresenter. The static
 * trainerMainPresenter guards the module's return value against null, and the factory keeps no
 * instance between calls.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerMainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_TrainerMainPresenterFactory implements Factory<TrainerMainPresenter> {
  private final PresenterModule module;

  private final Provider<ClubTrainerLogic> clubTrainerLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public PresenterModule_TrainerMainPresenterFactory(PresenterModule module,
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.clubTrainerLogicProvider = clubTrainerLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  /**
   * Both providers are queried anew on every call, club trainer logic first.
   */
  @Override
  public TrainerMainPresenter get() {
    return trainerMainPresenter(module, clubTrainerLogicProvider.get(), accountLogicProvider.get());
  }

  /**
   * Static counterpart of the constructor; it takes the same arguments in the same order and
   * performs no checks on them.
   */
  public static PresenterModule_TrainerMainPresenterFactory create(PresenterModule module,
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_TrainerMainPresenterFactory(module, clubTrainerLogicProvider, accountLogicProvider);
  }

  /**
   * Fails fast with NullPointerException if the module method yields null.
   */
  public static TrainerMainPresenter trainerMainPresenter(PresenterModule module,
      ClubTrainerLogic clubTrainerLogic, AccountLogic accountLogic) {
    return Preconditions.checkNotNullFromProvides(module.trainerMainPresenter(clubTrainerLogic, accountLogic));
  }
}
