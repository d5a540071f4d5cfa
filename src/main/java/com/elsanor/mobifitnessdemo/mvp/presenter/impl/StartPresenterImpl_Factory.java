/*
 * Builds StartPresenterImpl for Dagger from a stored AccountLogic provider and a stored NewsLogic
 * provider. Both are resolved only when get is called, and the presenter is then constructed
 * through newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartPresenterImpl_Factory implements Factory<StartPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NewsLogic> newsLogicProvider;

  public StartPresenterImpl_Factory(
      Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.newsLogicProvider = newsLogicProvider;
  }

  @Override
  public StartPresenterImpl get() {
    // Each call yields a new presenter; account logic is resolved before news logic.
    return newInstance(accountLogicProvider.get(), newsLogicProvider.get());
  }

  public static StartPresenterImpl_Factory create(
      Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    return new StartPresenterImpl_Factory(accountLogicProvider, newsLogicProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static StartPresenterImpl newInstance(AccountLogic accountLogic, NewsLogic newsLogic) {
    return new StartPresenterImpl(accountLogic, newsLogic);
  }
}
