/*
 * Builds ProfileDebtsPresenter instances for Dagger by resolving eight dependencies and passing
 * them to PresenterModule.profileDebtsPresenter. The inputs are account, debt, country and club
 * logic, franchise prefs, the ArgsStorage and ResultStorage data sources, and a PinnableInfoSender
 * from the pinnable package. The constructor or create stores the providers without resolving
 * them. Each get() pulls all eight in declaration order, then the static helper calls the module
 * and converts a null presenter into an exception. No instance is cached, so every get() means one
 * new module call.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender;
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDebtsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterModule_ProfileDebtsPresenterFactory implements Factory<ProfileDebtsPresenter> {
  /**
   * Module instance that owns profileDebtsPresenter; it is the only place the presenter is
   * constructed.
   */
  private final PresenterModule module;

  private final Provider<AccountLogic> accountLogicProvider;

  /**
   * DebtLogic appears only in this factory among those shown and is passed second, right after
   * account logic.
   */
  private final Provider<DebtLogic> debtLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  /**
   * ArgsStorage and ResultStorage travel as a pair, as in the training summary factory, giving the
   * presenter both storages the bindings supply.
   */
  private final Provider<ArgsStorage> argsStorageProvider;

  private final Provider<ResultStorage> resultStorageProvider;

  /**
   * PinnableInfoSender is the last parameter of both the constructor and the module method;
   * keeping positions aligned matters because it is passed positionally.
   */
  private final Provider<PinnableInfoSender> pinnableInfoSenderProvider;

  public PresenterModule_ProfileDebtsPresenterFactory(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<DebtLogic> debtLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    // Assignments only: no provider is queried during construction, so building the factory has no
    // side effects on the dependency graph.
    this.module = module;
    this.accountLogicProvider = accountLogicProvider;
    this.debtLogicProvider = debtLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.resultStorageProvider = resultStorageProvider;
    this.pinnableInfoSenderProvider = pinnableInfoSenderProvider;
  }

  @Override
  public ProfileDebtsPresenter get() {
    // Resolution order is account, debt, country, club, franchise prefs, args storage, result
    // storage, pinnable sender. If, say, the club provider throws, the last four providers and the
    // module are never invoked. Each call re-queries all eight, so whether they repeat instances
    // is decided by their bindings.
    return profileDebtsPresenter(module, accountLogicProvider.get(), debtLogicProvider.get(), countryLogicProvider.get(), clubLogicProvider.get(), franchisePrefsProvider.get(), argsStorageProvider.get(), resultStorageProvider.get(), pinnableInfoSenderProvider.get());
  }

  public static PresenterModule_ProfileDebtsPresenterFactory create(PresenterModule module,
      Provider<AccountLogic> accountLogicProvider, Provider<DebtLogic> debtLogicProvider,
      Provider<CountryLogic> countryLogicProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<ArgsStorage> argsStorageProvider,
      Provider<ResultStorage> resultStorageProvider,
      Provider<PinnableInfoSender> pinnableInfoSenderProvider) {
    // Static route to the constructor with the same eight providers in the same order; nothing is
    // checked here.
    return new PresenterModule_ProfileDebtsPresenterFactory(module, accountLogicProvider, debtLogicProvider, countryLogicProvider, clubLogicProvider, franchisePrefsProvider, argsStorageProvider, resultStorageProvider, pinnableInfoSenderProvider);
  }

  public static ProfileDebtsPresenter profileDebtsPresenter(PresenterModule instance,
      AccountLogic accountLogic, DebtLogic debtLogic, CountryLogic countryLogic, ClubLogic clubLogic,
      FranchisePrefs franchisePrefs, ArgsStorage argsStorage, ResultStorage resultStorage,
      PinnableInfoSender pinnableInfoSender) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so
    // injection sites never see a null ProfileDebtsPresenter. Calling this directly with concrete
    // objects skips all eight providers.
    return Preconditions.checkNotNullFromProvides(instance.profileDebtsPresenter(accountLogic, debtLogic, countryLogic, clubLogic, franchisePrefs, argsStorage, resultStorage, pinnableInfoSender));
  }
}
