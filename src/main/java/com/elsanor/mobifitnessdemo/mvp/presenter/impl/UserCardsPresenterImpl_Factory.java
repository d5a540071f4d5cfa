/*
 * Supplies UserCardsPresenterImpl to Dagger, combining an AccountLogic provider with a
 * PinnableInfoSender provider. Both stay unresolved until get, which takes one value from each and
 * constructs the presenter through newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserCardsPresenterImpl_Factory implements Factory<UserCardsPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * Provides the PinnableInfoSender that the presenter receives as its second constructor
   * argument.
   */
  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  public UserCardsPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public UserCardsPresenterImpl get() {
    // Each call resolves account logic first, then the sender, and returns a new presenter.
    return newInstance(accountLogicProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static UserCardsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new UserCardsPresenterImpl_Factory(accountLogicProvider, pinnableInfoSenderProvider);
  }

  public static UserCardsPresenterImpl newInstance(AccountLogic accountLogic, PinnableInfoSender pinnableInfoSender) {
    return new UserCardsPresenterImpl(accountLogic, pinnableInfoSender);
  }
}
