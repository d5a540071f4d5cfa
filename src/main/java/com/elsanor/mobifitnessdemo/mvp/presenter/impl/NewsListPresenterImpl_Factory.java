/*
 * Supplies NewsListPresenterImpl objects to Dagger, using the same dependency pair as the news
 * details factory. get() draws an AccountLogic and a NewsLogic from the held providers and builds
 * the presenter with newInstance.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsListPresenterImpl_Factory implements Factory<NewsListPresenterImpl> {
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NewsLogic> newsLogicProvider;

  /**
   * No null checks are made here; a null provider only fails, with a NullPointerException, once
   * get() calls it.
   */
  public NewsListPresenterImpl_Factory(Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    this.accountLogicProvider = accountLogicProvider;
    this.newsLogicProvider = newsLogicProvider;
  }

  @Override
  public NewsListPresenterImpl get() {
    return newInstance(accountLogicProvider.get(), newsLogicProvider.get());
  }

  public static NewsListPresenterImpl_Factory create(Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    return new NewsListPresenterImpl_Factory(accountLogicProvider, newsLogicProvider);
  }

  /**
   * Lets callers construct the presenter directly from ready instances, bypassing the providers.
   */
  public static NewsListPresenterImpl newInstance(AccountLogic accountLogic, NewsLogic newsLogic) {
    return new NewsListPresenterImpl(accountLogic, newsLogic);
  }
}
