/*
 * Builds a ScheduleFilterFreeSlotsEditorPresenter through the module's
 * scheduleFilterFreeSlotsEditorPresenter method from account logic and ScheduleFilterEditorLogic.
 * The module and providers are set once, by the constructor or create. Every get call resolves
 * both providers and forwards the values through the static method, which turns a null presenter
 * into an exception.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterFreeSlotsEditorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterFreeSlotsEditorPresenterFactory implements Factory<ScheduleFilterFreeSlotsEditorPresenter> {
  /**
   * Module whose method creates the presenter, stored without a null check.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterFreeSlotsEditorPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterFreeSlotsEditorPresenter get() {
    // Both providers are queried on each call, account logic before editor logic, so the module
    // method runs once per get.
    return scheduleFilterFreeSlotsEditorPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterFreeSlotsEditorPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterFreeSlotsEditorPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  /**
   * Lets callers that hold both logic objects build the presenter without going through providers.
   */
  public static ScheduleFilterFreeSlotsEditorPresenter scheduleFilterFreeSlotsEditorPresenter(
      PresenterModule instance, AccountLogic accountLogic,
      ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // NullPointerException follows if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterFreeSlotsEditorPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
