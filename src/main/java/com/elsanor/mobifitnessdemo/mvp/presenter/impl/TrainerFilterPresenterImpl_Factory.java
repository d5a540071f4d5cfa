/*
 * Serves TrainerFilterPresenterImpl instances to Dagger. It stores a ClubTrainerFilterLogic
 * provider and an AccountLogic provider. On each get it resolves them in that order and passes the
 * results to newInstance, which calls the presenter's constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainerFilterPresenterImpl_Factory implements Factory<TrainerFilterPresenterImpl> {
  /**
   * Comes first to match the presenter's constructor, which takes the filter logic before the
   * account logic.
   */
  private final Provider<ClubTrainerFilterLogic> filterLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  public TrainerFilterPresenterImpl_Factory(
      Provider<ClubTrainerFilterLogic> filterLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.filterLogicProvider = filterLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  @Override
  public TrainerFilterPresenterImpl get() {
    // This factory reuses no instance; each call constructs a new presenter.
    return newInstance(filterLogicProvider.get(), accountLogicProvider.get());
  }

  public static TrainerFilterPresenterImpl_Factory create(
      Provider<ClubTrainerFilterLogic> filterLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new TrainerFilterPresenterImpl_Factory(filterLogicProvider, accountLogicProvider);
  }

  public static TrainerFilterPresenterImpl newInstance(ClubTrainerFilterLogic filterLogic, AccountLogic accountLogic) {
    return new TrainerFilterPresenterImpl(filterLogic, accountLogic);
  }
}
