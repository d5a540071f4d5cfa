/*
 * Produces ScheduleFilterFreeSlotsEditorPresenterImpl objects for Dagger. It holds providers for
 * AccountLogic and ScheduleFilterEditorLogic. Each get() pulls one value from each, account first,
 * and passes them to newInstance, which calls the two-argument presenter constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The rooms editor factory takes the same two provider types, so both presenters can draw on one
 * ScheduleFilterEditorLogic if its binding supplies a shared instance.
 */
public final class ScheduleFilterFreeSlotsEditorPresenterImpl_Factory implements Factory<ScheduleFilterFreeSlotsEditorPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public ScheduleFilterFreeSlotsEditorPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterFreeSlotsEditorPresenterImpl get() {
    // No value is cached, so each call builds a new presenter.
    return newInstance(accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static ScheduleFilterFreeSlotsEditorPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new ScheduleFilterFreeSlotsEditorPresenterImpl_Factory(accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterFreeSlotsEditorPresenterImpl newInstance(AccountLogic accountLogic,
      ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return new ScheduleFilterFreeSlotsEditorPresenterImpl(accountLogic, scheduleFilterEditorLogic);
  }
}
