/*
 * Hands out ScheduleFilterWorkoutPartPresenter objects built by
 * PresenterModule.scheduleFilterWorkoutPartPresenter. The factory stores the module with
 * AccountLogic and ScheduleFilterEditorLogic providers. get() pulls one value from each, account
 * first, and routes them through the static helper. The helper calls the module and rejects null.
 * Since nothing is cached, every get() yields whatever the module returns on that call.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutPartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterWorkoutPartPresenterFactory implements Factory<ScheduleFilterWorkoutPartPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterWorkoutPartPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterWorkoutPartPresenter get() {
    return scheduleFilterWorkoutPartPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterWorkoutPartPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterWorkoutPartPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  /**
   * The static form takes already-resolved dependencies and skips the providers, but it still
   * applies the same null check as get().
   */
  public static ScheduleFilterWorkoutPartPresenter scheduleFilterWorkoutPartPresenter(PresenterModule instance, AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterWorkoutPartPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
