/*
 * Supplies FitnessManiaBottomButtonsPresenter instances. get resolves account logic and club logic
 * and hands them to PresenterModule.provideFitnessManiaBottomButtonsPresenter. No storage
 * dependencies are involved. A null presenter from the module causes an exception instead of being
 * returned.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.FitnessManiaBottomButtonsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProvideFitnessManiaBottomButtonsPresenterFactory implements Factory<FitnessManiaBottomButtonsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  /**
   * Keeps references to the module and both providers. Neither provider is called here.
   */
  public PresenterModule_ProvideFitnessManiaBottomButtonsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ClubLogic> clubLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  @Override
  public FitnessManiaBottomButtonsPresenter get() {
    return provideFitnessManiaBottomButtonsPresenter(module, accountLogicProvider.get(), clubLogicProvider.get());
  }

  public static PresenterModule_ProvideFitnessManiaBottomButtonsPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ClubLogic> clubLogicProvider) {
    return new PresenterModule_ProvideFitnessManiaBottomButtonsPresenterFactory(module, accountLogicProvider, clubLogicProvider);
  }

  /**
   * Static route with dependencies already resolved. It throws a NullPointerException through
   * checkNotNullFromProvides when the module returns null.
   */
  public static FitnessManiaBottomButtonsPresenter provideFitnessManiaBottomButtonsPresenter(
      PresenterModule instance, AccountLogic accountLogic, ClubLogic clubLogic) {
    return Preconditions.checkNotNullFromProvides(instance.provideFitnessManiaBottomButtonsPresenter(accountLogic, clubLogic));
  }
}
