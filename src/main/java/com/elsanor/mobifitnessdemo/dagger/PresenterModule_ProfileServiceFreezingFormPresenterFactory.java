/*
 * Supplies ProfileServiceFreezingFormPresenter instances to Dagger by delegating to
 * PresenterModule.profileServiceFreezingFormPresenter. The constructor and create only capture the
 * module and six dependency providers, and nothing is resolved at that point. Each get call pulls
 * one value from every provider and passes them to the static helper. The helper calls the module
 * method and rejects a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileServiceFreezingFormPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PresenterModule_ProfileServiceFreezingFormPresenterFactory implements Factory<ProfileServiceFreezingFormPresenter> {
  /**
   * Receiver of the module method that actually builds the presenter. The same instance is used
   * for every get call.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<PurchaseLogic> purchaseLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Stores references only. No provider is queried here, so building the factory creates no
   * dependency.
   */
  public PresenterModule_ProfileServiceFreezingFormPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.purchaseLogicProvider = purchaseLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ProfileServiceFreezingFormPresenter get() {
    return profileServiceFreezingFormPresenter(module, accountLogicProvider.get(), purchaseLogicProvider.get(), clubLogicProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Returns a new factory on each call. The given providers are shared with any other holder of
   * them.
   */
  public static PresenterModule_ProfileServiceFreezingFormPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider,
      Provider<PurchaseLogic> purchaseLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ProfileServiceFreezingFormPresenterFactory(module, accountLogicProvider, purchaseLogicProvider, clubLogicProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  /**
   * Can also be called directly with dependencies already in hand, which skips the providers
   * entirely.
   */
  public static ProfileServiceFreezingFormPresenter profileServiceFreezingFormPresenter(PresenterModule instance,
      AccountLogic accountLogic, PurchaseLogic purchaseLogic, ClubLogic clubLogic, ArgsStorage argsStorage, ResultStorage resultStorage, PinnableInfoSender pinnableInfoSender) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // get never hands out a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.profileServiceFreezingFormPresenter(accountLogic, purchaseLogic, clubLogic, argsStorage, resultStorage, pinnableInfoSender));
  }
}
