/*
 * Builds NewsDetailsPresenter by passing an AccountLogic and a NewsLogic, read from providers on
 * each get, to PresenterModule.newsDetailsPresenter through a static helper that rejects a null
 * result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.NewsDetailsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_NewsDetailsPresenterFactory implements Factory<NewsDetailsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * News logic provider, supplying the second argument to the module method.
   */
  private final Provider<NewsLogic> newsLogicProvider;

  public PresenterModule_NewsDetailsPresenterFactory(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.newsLogicProvider = newsLogicProvider;
  }

  /**
   * Reads account logic and then news logic on each call; any caching depends on the providers,
   * not on this factory.
   */
  @Override
  public NewsDetailsPresenter get() {
    return newsDetailsPresenter(module, accountLogicProvider.get(), newsLogicProvider.get());
  }

  public static PresenterModule_NewsDetailsPresenterFactory create(
      PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<NewsLogic> newsLogicProvider) {
    return new PresenterModule_NewsDetailsPresenterFactory(module, accountLogicProvider, newsLogicProvider);
  }

  /**
   * Throws NullPointerException through checkNotNullFromProvides if the module returns null.
   */
  public static NewsDetailsPresenter newsDetailsPresenter(
      PresenterModule instance, AccountLogic accountLogic, NewsLogic newsLogic) {
    return Preconditions.checkNotNullFromProvides(instance.newsDetailsPresenter(accountLogic, newsLogic));
  }
}
