/*
 * Creates ScheduleFilterEditorLogicImpl objects that pair a schedule filter data source with a
 * ScheduleLogic. Both arrive through Providers and are resolved only when get() is called, so the
 * factory can exist before either dependency is needed.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleFilterEditorLogicImpl_Factory implements Factory<ScheduleFilterEditorLogicImpl> {
  private final Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider;

  /**
   * Typed by the ScheduleLogic interface, so the implementation passed on is whatever the
   * injection bindings supply for it.
   */
  private final Provider<ScheduleLogic> scheduleLogicProvider;

  public ScheduleFilterEditorLogicImpl_Factory(
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider,
      Provider<ScheduleLogic> scheduleLogicProvider) {
    this.scheduleFilterDataSourceProvider = scheduleFilterDataSourceProvider;
    this.scheduleLogicProvider = scheduleLogicProvider;
  }

  /**
   * Calls the data source provider before the schedule logic provider, because Java evaluates
   * arguments left to right. Returns a new editor logic on every call.
   */
  @Override
  public ScheduleFilterEditorLogicImpl get() {
    return newInstance(scheduleFilterDataSourceProvider.get(), scheduleLogicProvider.get());
  }

  /**
   * Only stores the two providers; neither provider's get() is called here.
   */
  public static ScheduleFilterEditorLogicImpl_Factory create(
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider,
      Provider<ScheduleLogic> scheduleLogicProvider) {
    return new ScheduleFilterEditorLogicImpl_Factory(scheduleFilterDataSourceProvider, scheduleLogicProvider);
  }

  public static ScheduleFilterEditorLogicImpl newInstance(
      ScheduleFilterDataSource scheduleFilterDataSource, ScheduleLogic scheduleLogic) {
    return new ScheduleFilterEditorLogicImpl(scheduleFilterDataSource, scheduleLogic);
  }
}
