/*
 * Gives Dagger a Factory for ScheduleFilterTrainerEditorPresenterImpl. The factory keeps a
 * provider of AccountLogic and a provider of ScheduleFilterEditorLogic, and resolves neither until
 * get is called. get then hands the actual construction to the static newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleFilterTrainerEditorPresenterImpl_Factory implements Factory<ScheduleFilterTrainerEditorPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public ScheduleFilterTrainerEditorPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterTrainerEditorPresenterImpl get() {
    // Nothing is cached here: every call yields a new presenter, and the two providers are queried
    // in parameter order, account logic first.
    return newInstance(accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static ScheduleFilterTrainerEditorPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new ScheduleFilterTrainerEditorPresenterImpl_Factory(accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  /**
   * Builds the presenter straight from dependencies already resolved, skipping the providers. The
   * argument order matches the presenter's constructor.
   */
  public static ScheduleFilterTrainerEditorPresenterImpl newInstance(AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return new ScheduleFilterTrainerEditorPresenterImpl(accountLogic, scheduleFilterEditorLogic);
  }
}
