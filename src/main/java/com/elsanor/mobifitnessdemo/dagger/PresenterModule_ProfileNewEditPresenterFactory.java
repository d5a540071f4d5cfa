/*
 * Builds ProfileNewEditPresenter for the Dagger graph through
 * PresenterModule.profileNewEditPresenter. It passes five dependencies: account logic, club logic,
 * franchise preferences, argument storage and the pinnable info sender. The providers are kept as
 * given and are not resolved until get(), which hands their current values to the static helper in
 * one fixed order.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileNewEditPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileNewEditPresenterFactory implements Factory<ProfileNewEditPresenter> {
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  /**
   * Only references are stored, so creating the factory does no work; a provider that fails will
   * fail later, when get() runs.
   */
  public PresenterModule_ProfileNewEditPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ProfileNewEditPresenter get() {
    // Java evaluates arguments left to right, so every call queries account, club, prefs, args and
    // sender in that order. Each call returns whatever the module method builds, since nothing is
    // cached.
    return profileNewEditPresenter(module, accountLogicProvider.get(), clubLogicProvider.get(), franchisePrefsProvider.get(), argsStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  /**
   * Static equivalent of the constructor; it forwards every argument unchanged.
   */
  public static PresenterModule_ProfileNewEditPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    return new PresenterModule_ProfileNewEditPresenterFactory(module, accountLogicProvider, clubLogicProvider, franchisePrefsProvider, argsStorageProvider, pinnableInfoSenderProvider);
  }

  public static ProfileNewEditPresenter profileNewEditPresenter(PresenterModule instance,
      AccountLogic accountLogic, ClubLogic clubLogic, FranchisePrefs prefs, ArgsStorage argsStorage,
      PinnableInfoSender pinnableInfoSender) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // here, at the point of provision, rather than later in the presenter's user.
    return Preconditions.checkNotNullFromProvides(instance.profileNewEditPresenter(accountLogic, clubLogic, prefs, argsStorage, pinnableInfoSender));
  }
}
