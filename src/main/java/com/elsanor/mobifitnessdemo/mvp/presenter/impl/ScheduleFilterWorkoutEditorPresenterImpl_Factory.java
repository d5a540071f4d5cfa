/*
 * Creates ScheduleFilterWorkoutEditorPresenterImpl objects on demand for Dagger. The constructor
 * and the static create only record a provider for AccountLogic and one for
 * ScheduleFilterEditorLogic. Resolution waits until get, which pulls a value from each and
 * forwards them to newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleFilterWorkoutEditorPresenterImpl_Factory implements Factory<ScheduleFilterWorkoutEditorPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Holds the provider for the editor logic, which the workout presenter receives as its second
   * constructor argument.
   */
  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public ScheduleFilterWorkoutEditorPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterWorkoutEditorPresenterImpl get() {
    // Both dependencies are fetched again on each call, so whether presenters share them depends
    // on how the providers are bound.
    return newInstance(accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static ScheduleFilterWorkoutEditorPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new ScheduleFilterWorkoutEditorPresenterImpl_Factory(accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterWorkoutEditorPresenterImpl newInstance(AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return new ScheduleFilterWorkoutEditorPresenterImpl(accountLogic, scheduleFilterEditorLogic);
  }
}
