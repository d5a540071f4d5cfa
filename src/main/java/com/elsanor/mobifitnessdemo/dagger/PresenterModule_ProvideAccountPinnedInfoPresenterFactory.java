/*
 * Supplies AccountPinnedInfoPresenter instances by resolving account logic and args storage and
 * passing them to PresenterModule.provideAccountPinnedInfoPresenter. The presenter is asked for
 * afresh on each get. A null result from the module is rejected with an exception.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountPinnedInfoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProvideAccountPinnedInfoPresenterFactory implements Factory<AccountPinnedInfoPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Captures the module and both providers without querying them, so no dependency is created
   * until get.
   */
  public PresenterModule_ProvideAccountPinnedInfoPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  @Override
  public AccountPinnedInfoPresenter get() {
    return provideAccountPinnedInfoPresenter(module, accountLogicProvider.get(), argsStorageProvider.get());
  }

  public static PresenterModule_ProvideAccountPinnedInfoPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider, Provider<ArgsStorage> argsStorageProvider) {
    return new PresenterModule_ProvideAccountPinnedInfoPresenterFactory(module, accountLogicProvider, argsStorageProvider);
  }

  /**
   * Static path that skips the providers. checkNotNullFromProvides raises a NullPointerException
   * if the module method yields null.
   */
  public static AccountPinnedInfoPresenter provideAccountPinnedInfoPresenter(PresenterModule instance,
      AccountLogic accountLogic, ArgsStorage argsStorage) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountPinnedInfoPresenter(accountLogic, argsStorage));
  }
}
