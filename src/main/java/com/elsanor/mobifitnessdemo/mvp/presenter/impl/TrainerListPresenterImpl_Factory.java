/*
 * Provides TrainerListPresenterImpl for Dagger from two providers, one for ClubTrainerLogic and
 * one for AccountLogic. They are held until get resolves them and hands the values to newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainerListPresenterImpl_Factory implements Factory<TrainerListPresenterImpl> {
  /**
   * Trainer logic is the presenter's first constructor argument, so get queries this provider
   * first.
   */
  private final Provider<ClubTrainerLogic> clubTrainerLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public TrainerListPresenterImpl_Factory(
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.clubTrainerLogicProvider = clubTrainerLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public TrainerListPresenterImpl get() {
    // Returns a newly built presenter per call; whether its dependencies are shared rests on the
    // providers' own bindings.
    return newInstance(clubTrainerLogicProvider.get(), accountLogicProvider.get());
  }

  public static TrainerListPresenterImpl_Factory create(
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new TrainerListPresenterImpl_Factory(clubTrainerLogicProvider, accountLogicProvider);
  }

  /**
   * Constructs the presenter from plain values with no provider lookup.
   */
  public static TrainerListPresenterImpl newInstance(ClubTrainerLogic clubTrainerLogic, AccountLogic accountLogic) {
    return new TrainerListPresenterImpl(clubTrainerLogic, accountLogic);
  }
}
