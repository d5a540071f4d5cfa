/*
 * Supplies ScheduleFilterRoomPartPresenter objects by delegating to
 * PresenterModule.scheduleFilterRoomPartPresenter. The constructor or create stores the module and
 * two providers. Each get() asks the AccountLogic provider and then the ScheduleFilterEditorLogic
 * provider for a value, and passes both to the static helper. The helper calls the module and
 * rejects a null result. No field keeps the presenter, so every get() runs the module method
 * again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomPartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterRoomPartPresenterFactory implements Factory<ScheduleFilterRoomPartPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterRoomPartPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterRoomPartPresenter get() {
    // Java evaluates arguments left to right, so the account provider is asked first; if it
    // throws, the editor-logic provider is never called.
    return scheduleFilterRoomPartPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterRoomPartPresenterFactory create(PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterRoomPartPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterRoomPartPresenter scheduleFilterRoomPartPresenter(PresenterModule instance, AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get()
    // never hands out a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterRoomPartPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
