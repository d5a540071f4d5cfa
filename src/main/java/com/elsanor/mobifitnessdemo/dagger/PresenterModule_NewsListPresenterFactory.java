/*
 * Supplies NewsListPresenter instances: get pulls account logic and news logic from the stored
 * providers and passes them through the static helper to PresenterModule.newsListPresenter, whose
 * result must be non-null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_NewsListPresenterFactory implements Factory<NewsListPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NewsLogic> newsLogicProvider;

  /**
   * Keeps the module and both providers; nothing is resolved until get runs.
   */
  public PresenterModule_NewsListPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.newsLogicProvider = newsLogicProvider;
  }

  /**
   * The argument order, account and then news, matches the module method's parameters.
   */
  @Override
  public NewsListPresenter get() {
    return newsListPresenter(module, accountLogicProvider.get(), newsLogicProvider.get());
  }

  public static PresenterModule_NewsListPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    return new PresenterModule_NewsListPresenterFactory(module, accountLogicProvider, newsLogicProvider);
  }

  /**
   * Direct path for callers that already hold both dependencies; a null from the module is turned
   * into NullPointerException.
   */
  public static NewsListPresenter newsListPresenter(
      PresenterModule instance, AccountLogic accountLogic, NewsLogic newsLogic) {
    return Preconditions.checkNotNullFromProvides(instance.newsListPresenter(accountLogic, newsLogic));
  }
}
