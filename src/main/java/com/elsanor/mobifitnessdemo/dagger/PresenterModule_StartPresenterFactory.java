/*
 * Provides StartPresenter instances by passing an AccountLogic and a NewsLogic to
 * PresenterModule.startPresenter. get resolves both providers on every call and routes them
 * through the static startPresenter method, which rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NewsLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.StartPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_StartPresenterFactory implements Factory<StartPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<NewsLogic> newsLogicProvider;

  public PresenterModule_StartPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<NewsLogic> newsLogicProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.newsLogicProvider = newsLogicProvider;
  }

  @Override
  public StartPresenter get() {
    // Account logic is resolved before news logic, and no presenter is cached, so each call
    // reaches the module.
    return startPresenter(module, accountLogicProvider.get(), newsLogicProvider.get());
  }

  public static PresenterModule_StartPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<NewsLogic> newsLogicProvider) {
    return new PresenterModule_StartPresenterFactory(module, accountLogicProvider, newsLogicProvider);
  }

  public static StartPresenter startPresenter(PresenterModule instance,
      AccountLogic accountLogic, NewsLogic newsLogic) {
    // A null from the module triggers NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.startPresenter(accountLogic, newsLogic));
  }
}
