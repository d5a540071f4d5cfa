/*
 * Produces a ScheduleFilterRoomsEditorPresenter by passing account logic and
 * ScheduleFilterEditorLogic to the module's scheduleFilterByRoomPresenter method. The presenter
 * type and the method name differ, and both are used as written. Construction captures the module
 * and two providers, and each get resolves them before delegating to the static method, which
 * refuses a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterRoomsEditorPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterByRoomPresenterFactory implements Factory<ScheduleFilterRoomsEditorPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Source of the filter-editor logic given as the module method's second argument.
   */
  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterByRoomPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterRoomsEditorPresenter get() {
    // Account logic is fetched first, then the editor logic; the factory caches neither of them
    // nor the presenter.
    return scheduleFilterByRoomPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterByRoomPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    return new PresenterModule_ScheduleFilterByRoomPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterRoomsEditorPresenter scheduleFilterByRoomPresenter(
      PresenterModule instance, AccountLogic accountLogic,
      ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterByRoomPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
