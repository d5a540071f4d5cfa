/*
 * Creates ScheduleFilterWorkoutEditorPresenter objects by handing freshly resolved AccountLogic
 * and ScheduleFilterEditorLogic values to PresenterModule.scheduleFilterWorkoutEditorPresenter.
 * The constructor and create only record the module and the two providers. The work happens in
 * get(), which queries the providers left to right and calls the static helper. The helper applies
 * a null check to the module result. Each get() call goes back to the module, because no field
 * keeps a built presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutEditorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterWorkoutEditorPresenterFactory implements Factory<ScheduleFilterWorkoutEditorPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterWorkoutEditorPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterWorkoutEditorPresenter get() {
    return scheduleFilterWorkoutEditorPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  /**
   * Each call returns a new factory, so two calls with the same providers give two distinct
   * factories that share those providers.
   */
  public static PresenterModule_ScheduleFilterWorkoutEditorPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterWorkoutEditorPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterWorkoutEditorPresenter scheduleFilterWorkoutEditorPresenter(PresenterModule instance, AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // The null check throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterWorkoutEditorPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
