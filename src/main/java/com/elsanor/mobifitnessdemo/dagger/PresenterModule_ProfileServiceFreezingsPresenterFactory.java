/*
 * Supplies ProfileServiceFreezingsPresenter instances by forwarding five resolved dependencies to
 * PresenterModule.profileServiceFreezingsPresenter. Providers are captured at construction and
 * only queried inside get, once each per call. A null return from the module method is turned into
 * an exception instead of being passed on.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProfileServiceFreezingsPresenterFactory implements Factory<ProfileServiceFreezingsPresenter> {
  /**
   * Module whose provider method creates the presenter. Every get call goes through this one
   * instance.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Only assigns fields. Unlike the freezing-form factory, there is no club logic provider, and
   * the parameter order must match the module method's argument order.
   */
  public PresenterModule_ProfileServiceFreezingsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ProfileServiceFreezingsPresenter get() {
    return profileServiceFreezingsPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments.
   */
  public static PresenterModule_ProfileServiceFreezingsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ProfileServiceFreezingsPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  public static ProfileServiceFreezingsPresenter profileServiceFreezingsPresenter(PresenterModule instance,
      AccountLogic accountLogic, PurchaseLogic purchaseLogic, ArgsStorage argsStorage, ResultStorage resultStorage, PinnableInfoSender pinnableInfoSender) {
    // Throws a NullPointerException when the module returns null rather than returning it.
    return Preconditions.checkNotNullFromProvides(instance.profileServiceFreezingsPresenter(accountLogic, purchaseLogic, argsStorage, resultStorage, pinnableInfoSender));
  }
}
