/*
 * Supplies AccountTinyPinnablePresenter instances. get resolves account logic and args storage
 * from their providers and calls PresenterModule.provideAccountTinyPinnablePresenter with them. A
 * null return is turned into an exception, so callers get either a presenter or an error.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountTinyPinnablePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProvideAccountTinyPinnablePresenterFactory implements Factory<AccountTinyPinnablePresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Only stores references. Nothing is resolved until the first get.
   */
  public PresenterModule_ProvideAccountTinyPinnablePresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  @Override
  public AccountTinyPinnablePresenter get() {
    return provideAccountTinyPinnablePresenter(module, accountLogicProvider.get(), argsStorageProvider.get());
  }

  public static PresenterModule_ProvideAccountTinyPinnablePresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ArgsStorage> argsStorageProvider) {
    return new PresenterModule_ProvideAccountTinyPinnablePresenterFactory(module, accountLogicProvider, argsStorageProvider);
  }

  /**
   * Can be called with already-resolved dependencies. It fails with a NullPointerException from
   * checkNotNullFromProvides if the module returns null.
   */
  public static AccountTinyPinnablePresenter provideAccountTinyPinnablePresenter(PresenterModule instance,
      AccountLogic accountLogic, ArgsStorage argsStorage) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountTinyPinnablePresenter(accountLogic, argsStorage));
  }
}
