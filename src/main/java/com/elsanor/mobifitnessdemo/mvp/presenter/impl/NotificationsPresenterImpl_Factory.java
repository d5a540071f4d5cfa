/*
 * Builds NotificationsPresenterImpl objects for Dagger. Two providers, one for AccountLogic and
 * one for NotificationLogic, are kept from construction. Each get() queries both in that order and
 * passes the results to newInstance, which invokes the presenter constructor.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsPresenterImpl_Factory implements Factory<NotificationsPresenterImpl> {
  /**
   * Both provider fields are final and set once, so one factory always draws from the same pair of
   * sources.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NotificationLogic> notificationLogicProvider;

  public NotificationsPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<NotificationLogic> notificationLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.notificationLogicProvider = notificationLogicProvider;
  }

  @Override
  public NotificationsPresenterImpl get() {
    return newInstance(accountLogicProvider.get(), notificationLogicProvider.get());
  }

  /**
   * Same as calling the constructor directly; offered as a static entry point.
   */
  public static NotificationsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<NotificationLogic> notificationLogicProvider) {
    return new NotificationsPresenterImpl_Factory(accountLogicProvider, notificationLogicProvider);
  }

  public static NotificationsPresenterImpl newInstance(AccountLogic accountLogic,
      NotificationLogic notificationLogic) {
    return new NotificationsPresenterImpl(accountLogic, notificationLogic);
  }
}
