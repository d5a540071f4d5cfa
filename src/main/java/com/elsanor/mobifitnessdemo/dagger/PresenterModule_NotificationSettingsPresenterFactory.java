/*
 * Builds NotificationSettingsPresenter through PresenterModule.notificationSettingsPresenter,
 * giving it account logic, app preferences, customer properties and notification logic. The four
 * providers stored at construction are read on every get. Their values pass through a static
 * helper that calls the module and refuses a null presenter.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationSettingsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_NotificationSettingsPresenterFactory implements Factory<NotificationSettingsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * AppPrefs provider, supplying the second module argument.
   */
  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  /**
   * Notification logic provider, read last.
   */
  private final Provider<NotificationLogic> notificationLogicProvider;

  public PresenterModule_NotificationSettingsPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<NotificationLogic> notificationLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.notificationLogicProvider = notificationLogicProvider;
  }

  /**
   * Reads account logic, app prefs, customer properties and notification logic in that order, then
   * delegates. An exception from any provider ends the call before the module is called.
   */
  @Override
  public NotificationSettingsPresenter get() {
    return notificationSettingsPresenter(module, accountLogicProvider.get(), appPrefsProvider.get(), customerPropertiesProvider.get(), notificationLogicProvider.get());
  }

  /**
   * Static factory that takes the same arguments in the same order as the constructor.
   */
  public static PresenterModule_NotificationSettingsPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<NotificationLogic> notificationLogicProvider) {
    return new PresenterModule_NotificationSettingsPresenterFactory(module, accountLogicProvider, appPrefsProvider, customerPropertiesProvider, notificationLogicProvider);
  }

  /**
   * Forwards the four dependencies unchanged; checkNotNullFromProvides throws NullPointerException
   * when the module returns null.
   */
  public static NotificationSettingsPresenter notificationSettingsPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      AppPrefs appPrefs,
      CustomerProperties customerProperties,
      NotificationLogic notificationLogic) {
    return Preconditions.checkNotNullFromProvides(instance.notificationSettingsPresenter(accountLogic, appPrefs, customerProperties, notificationLogic));
  }
}
