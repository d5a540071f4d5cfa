/*
 * Produces NewsDetailsPresenterImpl objects via Dagger's Factory. At each get() it resolves an
 * AccountLogic and a NewsLogic from stored providers and passes them to the constructor through
 * newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsDetailsPresenterImpl_Factory implements Factory<NewsDetailsPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NewsLogic> newsLogicProvider;

  public NewsDetailsPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.newsLogicProvider = newsLogicProvider;
  }

  @Override
  public NewsDetailsPresenterImpl get() {
    // Resolution is deferred to this point, so a failure inside either provider shows up here
    // rather than when the factory is made.
    return newInstance(accountLogicProvider.get(), newsLogicProvider.get());
  }

  /**
   * Static counterpart to the constructor; it keeps the same argument order and adds no checks of
   * its own.
   */
  public static NewsDetailsPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider, Provider<NewsLogic> newsLogicProvider) {
    return new NewsDetailsPresenterImpl_Factory(accountLogicProvider, newsLogicProvider);
  }

  public static NewsDetailsPresenterImpl newInstance(AccountLogic accountLogic,
      NewsLogic newsLogic) {
    return new NewsDetailsPresenterImpl(accountLogic, newsLogic);
  }
}
