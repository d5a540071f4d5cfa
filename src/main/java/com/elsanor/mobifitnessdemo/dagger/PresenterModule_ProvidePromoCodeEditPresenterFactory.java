/*
 * Supplies PromoCodeEditPresenter instances for injection from a PresenterModule and providers for
 * AccountLogic, ArgsStorage and ResultStorage. get() asks each provider for a value in that order
 * and passes the three results to the static helper. The helper calls
 * PresenterModule.providePromoCodeEditPresenter and throws NullPointerException if that method
 * returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.PromoCodeEditPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProvidePromoCodeEditPresenterFactory implements Factory<PromoCodeEditPresenter> {
  /**
   * Module that performs the construction; final, so it stays the same for all calls.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  public PresenterModule_ProvidePromoCodeEditPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
  }

  @Override
  public PromoCodeEditPresenter get() {
    // Providers are called fresh on each invocation, left to right, so reuse of the storage
    // objects between presenters depends on the providers' scoping.
    return providePromoCodeEditPresenter(module, accountLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get());
  }

  /**
   * Static wrapper around the constructor with identical arguments.
   */
  public static PresenterModule_ProvidePromoCodeEditPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider) {
    return new PresenterModule_ProvidePromoCodeEditPresenterFactory(module, accountLogicProvider, argsStorageProvider, resultStorageProvider);
  }

  /**
   * Direct path for callers with concrete dependencies; checkNotNullFromProvides throws
   * NullPointerException if the module returns null.
   */
  public static PromoCodeEditPresenter providePromoCodeEditPresenter(PresenterModule instance,
      AccountLogic accountLogic, ArgsStorage argsStorage, ResultStorage resultStorage) {
    return Preconditions.checkNotNullFromProvides(instance.providePromoCodeEditPresenter(accountLogic, argsStorage, resultStorage));
  }
}
