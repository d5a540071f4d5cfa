/*
 * Provides GroupScheduleMainPresenter instances by calling
 * PresenterModule.groupScheduleMainPresenter with account logic, club logic and a schedule filter
 * data source. The three providers are captured at construction and read anew on each get. Their
 * values flow through the static helper into the module method, and a null presenter from the
 * module is rejected there rather than handed to callers.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupScheduleMainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_GroupScheduleMainPresenterFactory implements Factory<GroupScheduleMainPresenter> {
  /**
   * Module instance that owns the presenter-building method; the field is final, so it is never
   * replaced.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  /**
   * Source of the schedule filter data source, handed to the module as its third argument.
   */
  private final Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider;

  public PresenterModule_GroupScheduleMainPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.scheduleFilterDataSourceProvider = scheduleFilterDataSourceProvider;
  }

  /**
   * The order of provider reads here must match the module method's parameter order: account
   * logic, then club logic, then the filter data source.
   */
  @Override
  public GroupScheduleMainPresenter get() {
    return groupScheduleMainPresenter(module, accountLogicProvider.get(), clubLogicProvider.get(), scheduleFilterDataSourceProvider.get());
  }

  public static PresenterModule_GroupScheduleMainPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider) {
    return new PresenterModule_GroupScheduleMainPresenterFactory(module, accountLogicProvider, clubLogicProvider, scheduleFilterDataSourceProvider);
  }

  /**
   * Passes its arguments through unchanged and wraps the result in checkNotNullFromProvides, which
   * throws NullPointerException on null.
   */
  public static GroupScheduleMainPresenter groupScheduleMainPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      ClubLogic clubLogic,
      ScheduleFilterDataSource scheduleFilterDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.groupScheduleMainPresenter(accountLogic, clubLogic, scheduleFilterDataSource));
  }
}
