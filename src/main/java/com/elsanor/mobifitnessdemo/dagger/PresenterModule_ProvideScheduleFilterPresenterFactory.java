/*
 * Creates ScheduleFilterPresenter instances for injection from a PresenterModule and providers for
 * AccountLogic, ScheduleFilterEditorLogic and ClubLogic. Each get() resolves the three providers
 * in that order and forwards the values to the static helper. The helper delegates to
 * PresenterModule.provideScheduleFilterPresenter and rejects a null result with
 * NullPointerException.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvideScheduleFilterPresenterFactory implements Factory<ScheduleFilterPresenter> {
  /**
   * Final module reference used by every get().
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  /**
   * Only stores references; no provider is invoked until get(), so a null provider fails there
   * rather than here.
   */
  public PresenterModule_ProvideScheduleFilterPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider,
      Provider<ClubLogic> clubLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
  }

  @Override
  public ScheduleFilterPresenter get() {
    // Arguments are evaluated left to right, so the editor logic is requested after the account
    // logic and before the club logic; an exception from any of them stops the call.
    return provideScheduleFilterPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get(), clubLogicProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static PresenterModule_ProvideScheduleFilterPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider,
      Provider<ClubLogic> clubLogicProvider) {
    return new PresenterModule_ProvideScheduleFilterPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider, clubLogicProvider);
  }

  /**
   * Lets callers supply the three instances directly, skipping the providers; a null from the
   * module method becomes a NullPointerException.
   */
  public static ScheduleFilterPresenter provideScheduleFilterPresenter(PresenterModule instance,
      AccountLogic accountLogic, ScheduleFilterEditorLogic scheduleFilterEditorLogic,
      ClubLogic clubLogic) {
    return Preconditions.checkNotNullFromProvides(instance.provideScheduleFilterPresenter(accountLogic, scheduleFilterEditorLogic, clubLogic));
  }
}
