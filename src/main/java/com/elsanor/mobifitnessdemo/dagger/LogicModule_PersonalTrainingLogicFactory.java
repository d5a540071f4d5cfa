/*
 * Builds a PersonalTrainingLogic for Dagger by resolving five dependencies and passing them, with
 * the LogicModule, to the module's personalTrainingLogic method. The constructor and create only
 * store the providers, so nothing is resolved until get() runs. get() pulls one value from each
 * provider and then hands off to the static personalTrainingLogic helper. That helper calls the
 * module and rejects a null result, so a module that returns null fails at lookup rather than
 * leaking a null reference to the caller.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_PersonalTrainingLogicFactory implements Factory<PersonalTrainingLogic> {
  /**
   * The module whose personalTrainingLogic method does the real construction; this factory caches
   * no instance of its own.
   */
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  /**
   * Providers are stored without null checks, so a null provider is only noticed when get()
   * dereferences it and throws NullPointerException.
   */
  public LogicModule_PersonalTrainingLogicFactory(LogicModule module,
      Provider<ServerApi> serverApiProvider, Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.accountLogicProvider = accountLogicProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public PersonalTrainingLogic get() {
    // Java evaluates the arguments left to right, so the providers are queried in this order. If
    // one throws, the later providers and the module are never reached. Nothing is cached, so
    // every get() calls the module again.
    return personalTrainingLogic(
        module,
        serverApiProvider.get(),
        clubLogicProvider.get(),
        franchisePrefsProvider.get(),
        accountLogicProvider.get(),
        databaseHelperProvider.get());
  }

  public static LogicModule_PersonalTrainingLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new LogicModule_PersonalTrainingLogicFactory(module, serverApiProvider, clubLogicProvider, franchisePrefsProvider, accountLogicProvider, databaseHelperProvider);
  }

  /** Proxies {@link LogicModule#personalTrainingLogic(ServerApi, ClubLogic, FranchisePrefs, AccountLogic, DatabaseHelper)}. */
  public static PersonalTrainingLogic personalTrainingLogic(
      LogicModule instance,
      ServerApi serverApi,
      ClubLogic clubLogic,
      FranchisePrefs franchisePrefs,
      AccountLogic accountLogic,
      DatabaseHelper databaseHelper) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // get() never returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.personalTrainingLogic(serverApi, clubLogic, franchisePrefs, accountLogic, databaseHelper));
  }
}
