/*
 * Supplies a TrainerFilterPresenter by resolving a ClubTrainerFilterLogic provider and an
 * AccountLogic provider on each get() call and handing both values to
 * PresenterModule.trainerFilterPresenter. Nothing is cached, so every get() yields whatever the
 * module method returns for that call, checked to be non-null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.TrainerFilterPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_TrainerFilterPresenterFactory implements Factory<TrainerFilterPresenter> {
  private final PresenterModule module;

  private final Provider<ClubTrainerFilterLogic> filterLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Stores the module and providers without resolving them; resolution waits until get().
   */
  public PresenterModule_TrainerFilterPresenterFactory(PresenterModule module,
      Provider<ClubTrainerFilterLogic> filterLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    this.module = module;
    this.filterLogicProvider = filterLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
  }

  /**
   * Filter logic is resolved before account logic, matching the module method's parameter order.
   */
  @Override
  public TrainerFilterPresenter get() {
    return trainerFilterPresenter(module, filterLogicProvider.get(), accountLogicProvider.get());
  }

  public static PresenterModule_TrainerFilterPresenterFactory create(PresenterModule module,
      Provider<ClubTrainerFilterLogic> filterLogicProvider,
      Provider<AccountLogic> accountLogicProvider) {
    return new PresenterModule_TrainerFilterPresenterFactory(module, filterLogicProvider, accountLogicProvider);
  }

  /**
   * Throws NullPointerException when the module method returns null, so callers never receive a
   * null presenter.
   */
  public static TrainerFilterPresenter trainerFilterPresenter(PresenterModule module,
      ClubTrainerFilterLogic filterLogic, AccountLogic accountLogic) {
    return Preconditions.checkNotNullFromProvides(module.trainerFilterPresenter(filterLogic, accountLogic));
  }
}
