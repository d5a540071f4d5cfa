/*
 * Supplies a ScheduleFilterInstructorPartPresenter from the module's
 * scheduleFilterInstructorPartPresenter method, given account logic and ScheduleFilterEditorLogic.
 * The constructor or create fixes the module and two providers. Each get resolves the providers
 * and delegates to the static method, where a null presenter causes an exception rather than being
 * returned.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterInstructorPartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ScheduleFilterInstructorPartPresenterFactory implements Factory<ScheduleFilterInstructorPartPresenter> {
  private final PresenterModule module;

  /**
   * Source of the account logic passed first to the module method.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider;

  public PresenterModule_ScheduleFilterInstructorPartPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleFilterEditorLogicProvider = scheduleFilterEditorLogicProvider;
  }

  @Override
  public ScheduleFilterInstructorPartPresenter get() {
    // Providers are asked anew per call, account logic first; no value is kept between calls.
    return scheduleFilterInstructorPartPresenter(module, accountLogicProvider.get(), scheduleFilterEditorLogicProvider.get());
  }

  public static PresenterModule_ScheduleFilterInstructorPartPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleFilterEditorLogic> scheduleFilterEditorLogicProvider) {
    // Stores the arguments exactly as the public constructor does.
    return new PresenterModule_ScheduleFilterInstructorPartPresenterFactory(module, accountLogicProvider, scheduleFilterEditorLogicProvider);
  }

  public static ScheduleFilterInstructorPartPresenter scheduleFilterInstructorPartPresenter(
      PresenterModule instance, AccountLogic accountLogic,
      ScheduleFilterEditorLogic scheduleFilterEditorLogic) {
    // checkNotNullFromProvides throws NullPointerException on a null presenter from the module.
    return Preconditions.checkNotNullFromProvides(instance.scheduleFilterInstructorPartPresenter(accountLogic, scheduleFilterEditorLogic));
  }
}
