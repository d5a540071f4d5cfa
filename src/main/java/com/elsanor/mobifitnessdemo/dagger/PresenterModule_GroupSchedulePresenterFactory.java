/*
 * Yields GroupSchedulePresenter objects by delegating to PresenterModule.groupSchedulePresenter
 * with five dependencies: schedule logic, account logic, customer properties, franchise
 * preferences and the schedule filter editor logic. Each dependency comes from its own provider
 * stored at construction, and get reads all of them on every call before passing them through the
 * static helper. The helper is the only place in this class that calls the module, and it turns a
 * null presenter into a NullPointerException.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.presenter.GroupSchedulePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_GroupSchedulePresenterFactory implements Factory<GroupSchedulePresenter> {
  /**
   * Module that actually constructs the presenter; it is held by reference, so the caller that
   * created this factory shares the same instance.
   */
  private final PresenterModule module;

  private final Provider<ScheduleLogic> scheduleLogicProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Customer properties provider, read third when the arguments are built.
   */
  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  /**
   * Supplies the filter editor logic, the last of the five module arguments.
   */
  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  /**
   * Only stores references and reads no provider, so building the factory costs six field
   * assignments.
   */
  public PresenterModule_GroupSchedulePresenterFactory(
      PresenterModule module,
      Provider<ScheduleLogic> scheduleLogicProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.scheduleLogicProvider = scheduleLogicProvider;
    this.accountLogicProvider = accountLogicProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  /**
   * Reads the five providers left to right (schedule, account, customer properties, franchise
   * prefs, filter editor) and then builds through the helper. A provider that throws ends the call
   * before the module is reached.
   */
  @Override
  public GroupSchedulePresenter get() {
    return groupSchedulePresenter(module, scheduleLogicProvider.get(), accountLogicProvider.get(), customerPropertiesProvider.get(), franchisePrefsProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_GroupSchedulePresenterFactory create(
      PresenterModule module,
      Provider<ScheduleLogic> scheduleLogicProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_GroupSchedulePresenterFactory(module, scheduleLogicProvider, accountLogicProvider, customerPropertiesProvider, franchisePrefsProvider, scheduleFilterEditorLogicProvider);
  }

  /**
   * Each of the five parameter types is distinct, so a reordered call would fail to compile rather
   * than pass values to the wrong parameters.
   */
  public static GroupSchedulePresenter groupSchedulePresenter(
      PresenterModule instance,
      ScheduleLogic scheduleLogic,
      AccountLogic accountLogic,
      CustomerProperties customerProperties,
      FranchisePrefs franchisePrefs,
      ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    return Preconditions.checkNotNullFromProvides(instance.groupSchedulePresenter(scheduleLogic, accountLogic, customerProperties, franchisePrefs, scheduleFilterEditorLogic));
  }
}
