/*
 * Dagger factory for TrainerMainPresenterImpl that keeps a ClubTrainerLogic provider and an
 * AccountLogic provider. get resolves trainer logic, then account logic, and builds the presenter
 * through newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainerMainPresenterImpl_Factory implements Factory<TrainerMainPresenterImpl> {
  private final Provider<ClubTrainerLogic> clubTrainerLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public TrainerMainPresenterImpl_Factory(
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    // Only stores the providers; nothing is resolved until get.
    this.clubTrainerLogicProvider = clubTrainerLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public TrainerMainPresenterImpl get() {
    // A separate presenter comes back on every call.
    return newInstance(clubTrainerLogicProvider.get(), accountLogicProvider.get());
  }

  public static TrainerMainPresenterImpl_Factory create(
      Provider<ClubTrainerLogic> clubTrainerLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new TrainerMainPresenterImpl_Factory(clubTrainerLogicProvider, accountLogicProvider);
  }

  /**
   * Static path for building the presenter when both dependencies are already in hand, bypassing
   * the factory instance.
   */
  public static TrainerMainPresenterImpl newInstance(ClubTrainerLogic clubTrainerLogic, AccountLogic accountLogic) {
    return new TrainerMainPresenterImpl(clubTrainerLogic, accountLogic);
  }
}
