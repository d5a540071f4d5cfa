/*
 * Supplies ScheduleFilterRoomsEditorPresenterImpl objects to Dagger. The AccountLogic and
 * ScheduleFilterEditorLogic providers handed to the constructor or to create are kept in final
 * fields. They are queried only inside get(), whose results newInstance turns into a presenter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleFilterRoomsEditorPresenterImpl_Factory implements Factory<ScheduleFilterRoomsEditorPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public ScheduleFilterRoomsEditorPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterRoomsEditorPresenterImpl get() {
    // Both providers are called on every invocation, so a new presenter results each time, and an
    // exception from either provider escapes before construction.
    return newInstance(accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static ScheduleFilterRoomsEditorPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new ScheduleFilterRoomsEditorPresenterImpl_Factory(accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  /**
   * Direct construction path for callers already holding both dependencies.
   */
  public static ScheduleFilterRoomsEditorPresenterImpl newInstance(AccountLogic accountLogic,
      ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return new ScheduleFilterRoomsEditorPresenterImpl(accountLogic, scheduleFilterEditorLogic);
  }
}
