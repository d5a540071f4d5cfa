/*
 * Supplies ScheduleFilterTimeEditorPresenterImpl instances to Dagger through its Factory
 * interface. The constructor or create stores two javax.inject providers, one for AccountLogic and
 * one for ScheduleFilterEditorLogic. get pulls one value from each and passes them to newInstance,
 * which runs the presenter's constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleFilterTimeEditorPresenterImpl_Factory implements Factory<ScheduleFilterTimeEditorPresenterImpl> {
  /**
   * This provider is read only inside get, so building the factory never asks for an AccountLogic.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public ScheduleFilterTimeEditorPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterTimeEditorPresenterImpl get() {
    // Each call runs both providers and builds a new presenter. Account logic is requested first
    // because Java evaluates arguments left to right.
    return newInstance(accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static ScheduleFilterTimeEditorPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new ScheduleFilterTimeEditorPresenterImpl_Factory(accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterTimeEditorPresenterImpl newInstance(AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return new ScheduleFilterTimeEditorPresenterImpl(accountLogic, scheduleFilterEditorLogic);
  }
}
