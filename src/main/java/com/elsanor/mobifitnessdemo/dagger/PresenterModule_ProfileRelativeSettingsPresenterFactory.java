/*
 * Supplies ProfileRelativeSettingsPresenter through
 * PresenterModule.profileRelativeSettingsPresenter. Unlike the other factories here, it passes a
 * ServerApi into the module method, together with account, deposit and country logic and argument
 * storage. The constructor only stores the providers. get() resolves all five on each call and
 * hands them to the static helper, which rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileRelativeSettingsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileRelativeSettingsPresenterFactory implements Factory<ProfileRelativeSettingsPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<DepositLogic> depositLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Only references are kept; ServerApi and the other dependencies are not resolved until get()
   * runs.
   */
  public PresenterModule_ProfileRelativeSettingsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ServerApi> serverApiProvider,
      Provider<DepositLogic> depositLogicProvider, Provider<CountryLogic> countryLogicProvider,
      Provider<ArgsStorage> argsStorageProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.serverApiProvider = serverApiProvider;
    this.depositLogicProvider = depositLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
  }

  @Override
  public ProfileRelativeSettingsPresenter get() {
    // Providers are invoked in parameter order on every call. Nothing is cached, so each request
    // reaches the module method with freshly resolved values.
    return profileRelativeSettingsPresenter(module, accountLogicProvider.get(), serverApiProvider.get(), depositLogicProvider.get(), countryLogicProvider.get(), argsStorageProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same argument order.
   */
  public static PresenterModule_ProfileRelativeSettingsPresenterFactory create(
      PresenterModule module, Provider<AccountLogic> accountLogicProvider,
      Provider<ServerApi> serverApiProvider, Provider<DepositLogic> depositLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ArgsStorage> argsStorageProvider) {
    return new PresenterModule_ProfileRelativeSettingsPresenterFactory(module, accountLogicProvider, serverApiProvider, depositLogicProvider, countryLogicProvider, argsStorageProvider);
  }

  public static ProfileRelativeSettingsPresenter profileRelativeSettingsPresenter(
      PresenterModule instance, AccountLogic accountLogic, ServerApi api,
      DepositLogic depositLogic, CountryLogic countryLogic, ArgsStorage argsStorage) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // missing presenter fails here rather than at its later use.
    return Preconditions.checkNotNullFromProvides(instance.profileRelativeSettingsPresenter(accountLogic, api, depositLogic, countryLogic, argsStorage));
  }
}
