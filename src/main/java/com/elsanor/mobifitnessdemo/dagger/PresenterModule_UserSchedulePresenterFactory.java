/*
 * Creates a UserSchedulePresenter from three resolved dependencies: AccountLogic, ScheduleLogic
 * and CustomerProperties. Each get() call obtains one value from every provider in that order and
 * forwards them to PresenterModule.userSchedulePresenter through the static userSchedulePresenter,
 * which rejects a null result. The factory holds only the module and the providers, so repeated
 * get() calls ask the module again each time.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.mvp.presenter.UserSchedulePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_UserSchedulePresenterFactory implements Factory<UserSchedulePresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ScheduleLogic> scheduleLogicProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  public PresenterModule_UserSchedulePresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleLogic> scheduleLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.scheduleLogicProvider = scheduleLogicProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
  }

  /**
   * Provider lookups happen left to right; if one throws, the later providers and the module
   * method are not reached.
   */
  @Override
  public UserSchedulePresenter get() {
    return userSchedulePresenter(module, accountLogicProvider.get(), scheduleLogicProvider.get(), customerPropertiesProvider.get());
  }

  public static PresenterModule_UserSchedulePresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ScheduleLogic> scheduleLogicProvider,
      Provider<CustomerProperties> customerPropertiesProvider) {
    return new PresenterModule_UserSchedulePresenterFactory(module, accountLogicProvider, scheduleLogicProvider, customerPropertiesProvider);
  }

  /**
   * Arguments are forwarded positionally to the module method, and a null return raises
   * NullPointerException instead of being handed back.
   */
  public static UserSchedulePresenter userSchedulePresenter(PresenterModule module,
      AccountLogic accountLogic, ScheduleLogic scheduleLogic,
      CustomerProperties customerProperties) {
    return Preconditions.checkNotNullFromProvides(module.userSchedulePresenter(accountLogic, scheduleLogic, customerProperties));
  }
}
