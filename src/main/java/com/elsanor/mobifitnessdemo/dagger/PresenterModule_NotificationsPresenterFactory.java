/*
 * Provides NotificationsPresenter instances by reading an AccountLogic and a NotificationLogic
 * from stored providers on each get. It passes them through a static helper to
 * PresenterModule.notificationsPresenter, whose result must not be null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.NotificationsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_NotificationsPresenterFactory implements Factory<NotificationsPresenter> {
  private final PresenterModule module;

  /**
   * Account logic provider, read first in get.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NotificationLogic> notificationLogicProvider;

  public PresenterModule_NotificationsPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<NotificationLogic> notificationLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.notificationLogicProvider = notificationLogicProvider;
  }

  /**
   * Two provider reads per call and no caching, so each request uses whatever the providers return
   * at that moment.
   */
  @Override
  public NotificationsPresenter get() {
    return notificationsPresenter(module, accountLogicProvider.get(), notificationLogicProvider.get());
  }

  /**
   * Does the same as the constructor, letting wiring code build the factory without calling new.
   */
  public static PresenterModule_NotificationsPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<NotificationLogic> notificationLogicProvider) {
    return new PresenterModule_NotificationsPresenterFactory(module, accountLogicProvider, notificationLogicProvider);
  }

  /**
   * A null presenter from the module surfaces as NullPointerException through
   * checkNotNullFromProvides.
   */
  public static NotificationsPresenter notificationsPresenter(
      PresenterModule instance,
      AccountLogic accountLogic,
      NotificationLogic notificationLogic) {
    return Preconditions.checkNotNullFromProvides(instance.notificationsPresenter(accountLogic, notificationLogic));
  }
}
