/*
 * Builds ScheduleFilterTimeEditorPresenter objects through the module method of the same name. The
 * stored module and the AccountLogic and ScheduleFilterEditorLogic providers are read on each
 * get(). The resolved values go to a static helper that calls the module and throws on a null
 * result. Nothing is cached, so repeated get() calls reach the module each time.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTimeEditorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterTimeEditorPresenterFactory implements Factory<ScheduleFilterTimeEditorPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterTimeEditorPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterTimeEditorPresenter get() {
    // Without new, this name resolves to the static method below rather than to a constructor, so
    // the module decides how the presenter is built.
    return ScheduleFilterTimeEditorPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterTimeEditorPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterTimeEditorPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterTimeEditorPresenter ScheduleFilterTimeEditorPresenter(PresenterModule instance, AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // The module result is null-checked here; a null return becomes a NullPointerException instead
    // of a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.ScheduleFilterTimeEditorPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
