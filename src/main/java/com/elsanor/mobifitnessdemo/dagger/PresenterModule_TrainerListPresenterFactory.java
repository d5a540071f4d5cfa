/*
 * Supplies a TrainerListPresenter by resolving a ClubTrainerLogic provider and an AccountLogic
 * provider on each get() call and passing both values to PresenterModule.trainerListPresenter. The
 * module's result is null-checked before it is returned, and nothing is cached between calls.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_TrainerListPresenterFactory implements Factory<TrainerListPresenter> {
  private final PresenterModule module;

  private final Provider<ClubTrainerLogic> clubTrainerLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Only stores references; no provider is called until get(), so creating the dependencies is
   * deferred.
   */
  public PresenterModule_TrainerListPresenterFactory(PresenterModule module,
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.clubTrainerLogicProvider = clubTrainerLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  /**
   * Club trainer logic is resolved first, then account logic; each call repeats both lookups.
   */
  @Override
  public TrainerListPresenter get() {
    return trainerListPresenter(module, clubTrainerLogicProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_TrainerListPresenterFactory create(PresenterModule module,
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_TrainerListPresenterFactory(module, clubTrainerLogicProvider, accountLogicProvider);
  }

  /**
   * A null from the module method raises NullPointerException here rather than reaching the
   * caller.
   */
  public static TrainerListPresenter trainerListPresenter(PresenterModule module,
      ClubTrainerLogic clubTrainerLogic, AccountLogic accountLogic) {
    return Preconditions.checkNotNullFromProvides(module.trainerListPresenter(clubTrainerLogic, accountLogic));
  }
}
