/*
 * Produces ScheduleFilterTrainerEditorPresenter objects on demand. The factory holds a
 * PresenterModule plus providers for AccountLogic and ScheduleFilterEditorLogic. get() resolves
 * both providers in that order and forwards the values through the static helper to
 * PresenterModule.scheduleFilterTrainerEditorPresenter. The helper throws if the module yields
 * null. No instance is stored, so each get() builds through the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTrainerEditorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterTrainerEditorPresenterFactory implements Factory<ScheduleFilterTrainerEditorPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  /**
   * The constructor only stores references and checks none of them, so a null module or provider
   * shows up as a NullPointerException on the first get(), not here.
   */
  public PresenterModule_ScheduleFilterTrainerEditorPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterTrainerEditorPresenter get() {
    return scheduleFilterTrainerEditorPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterTrainerEditorPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterTrainerEditorPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterTrainerEditorPresenter scheduleFilterTrainerEditorPresenter(PresenterModule instance, AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // A null from the module is turned into a NullPointerException here, so callers can rely on a
    // non-null presenter.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterTrainerEditorPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
