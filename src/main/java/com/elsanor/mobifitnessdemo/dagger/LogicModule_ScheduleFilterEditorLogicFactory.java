/*
 * Supplies a ScheduleFilterEditorLogic from a ScheduleFilterDataSource and a ScheduleLogic, both
 * of which are resolved when get() runs and then passed to LogicModule.scheduleFilterEditorLogic.
 * ScheduleLogic is also a type that LogicModule_ScheduleLogicFactory in this package can build,
 * and that type itself takes a ScheduleFilterDataSource. Whether the two receive the same data
 * source object depends on how those providers are bound. The static helper performs the module
 * call and rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_ScheduleFilterEditorLogicFactory implements Factory<ScheduleFilterEditorLogic> {
  private final LogicModule module;

  /**
   * The filter data source is resolved before the schedule logic in get().
   */
  private final Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider;

  private final Provider<ScheduleLogic> scheduleLogicProvider;

  public LogicModule_ScheduleFilterEditorLogicFactory(LogicModule module,
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider,
      Provider<ScheduleLogic> scheduleLogicProvider) {
    this.module = module;
    this.scheduleFilterDataSourceProvider = scheduleFilterDataSourceProvider;
    this.scheduleLogicProvider = scheduleLogicProvider;
  }

  @Override
  public ScheduleFilterEditorLogic get() {
    // Arguments are evaluated left to right, so the data source provider runs first. No result is
    // stored, so every call reaches the module again.
    return scheduleFilterEditorLogic(
        module,
        scheduleFilterDataSourceProvider.get(),
        scheduleLogicProvider.get());
  }

  public static LogicModule_ScheduleFilterEditorLogicFactory create(
      LogicModule module,
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider,
      Provider<ScheduleLogic> scheduleLogicProvider) {
    return new LogicModule_ScheduleFilterEditorLogicFactory(module, scheduleFilterDataSourceProvider, scheduleLogicProvider);
  }

  /** Proxies {@link LogicModule#scheduleFilterEditorLogic(ScheduleFilterDataSource, ScheduleLogic)}. */
  public static ScheduleFilterEditorLogic scheduleFilterEditorLogic(
      LogicModule instance,
      ScheduleFilterDataSource filterDataSource,
      ScheduleLogic scheduleLogic) {
    // The parameter is named filterDataSource here but is the same value passed from
    // scheduleFilterDataSourceProvider. A null module result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterEditorLogic(filterDataSource, scheduleLogic));
  }
}
