/*
 * Assembles an AccountLogic by passing ten collaborators to LogicModule.accountLogic: the
 * ServerApi, franchise logic, club logic, event rating logic, four preference objects (franchise,
 * app, account and server), customer properties and the DatabaseHelper. Each field is a provider,
 * and get() resolves all ten on every call before handing them to the static helper, which calls
 * the module and throws if it returns null. Nothing is cached, so each get() triggers a fresh
 * module call and a fresh resolution of every dependency, including the ClubLogic, FranchiseLogic
 * and EventRatingLogic instances.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_AccountLogicFactory implements Factory<AccountLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<FranchiseLogic> franchiseLogicProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<EventRatingLogic> eventRatingLogicProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  private final Provider<CustomerProperties> customerPropertiesProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<ServerPrefs> serverPrefsProvider;

  /**
   * Stores the module and the ten providers without resolving any of them. Each provider has a
   * distinct type argument, so a call that passes them in the wrong order does not compile.
   */
  public LogicModule_AccountLogicFactory(LogicModule module,
      Provider<ServerApi> serverApiProvider, Provider<FranchiseLogic> franchiseLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<EventRatingLogic> eventRatingLogicProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<ServerPrefs> serverPrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.franchiseLogicProvider = franchiseLogicProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.eventRatingLogicProvider = eventRatingLogicProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.customerPropertiesProvider = customerPropertiesProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.serverPrefsProvider = serverPrefsProvider;
  }

  @Override
  public AccountLogic get() {
    // All ten providers are resolved left to right before accountLogic runs. An exception from any
    // of them, such as the ServerApi provider, aborts the call before later providers like
    // serverPrefsProvider are touched.
    return accountLogic(module, serverApiProvider.get(), franchiseLogicProvider.get(), franchisePrefsProvider.get(), appPrefsProvider.get(), clubLogicProvider.get(), eventRatingLogicProvider.get(), accountPrefsProvider.get(), customerPropertiesProvider.get(), databaseHelperProvider.get(), serverPrefsProvider.get());
  }

  public static LogicModule_AccountLogicFactory create(LogicModule module,
      Provider<ServerApi> serverApiProvider, Provider<FranchiseLogic> franchiseLogicProvider,
      Provider<FranchisePrefs> franchisePrefsProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<ClubLogic> clubLogicProvider, Provider<EventRatingLogic> eventRatingLogicProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<CustomerProperties> customerPropertiesProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<ServerPrefs> serverPrefsProvider) {
    // create is equivalent to calling the constructor directly and keeps the same parameter order.
    return new LogicModule_AccountLogicFactory(module, serverApiProvider, franchiseLogicProvider, franchisePrefsProvider, appPrefsProvider, clubLogicProvider, eventRatingLogicProvider, accountPrefsProvider, customerPropertiesProvider, databaseHelperProvider, serverPrefsProvider);
  }

  /**
   * Can be used without providers when all ten collaborators are already available; it does the
   * same module call and null check as get().
   */
  public static AccountLogic accountLogic(LogicModule instance, ServerApi serverApi,
      FranchiseLogic franchiseLogic, FranchisePrefs franchisePrefs, AppPrefs appPrefs,
      ClubLogic clubLogic, EventRatingLogic eventRatingLogic, AccountPrefs accountPrefs,
      CustomerProperties customerProperties, DatabaseHelper dbHelper, ServerPrefs serverPrefs) {
    // The module's result is null-checked, so a null AccountLogic fails here with a
    // NullPointerException instead of later in a consumer.
    return Preconditions.checkNotNullFromProvides(instance.accountLogic(serverApi, franchiseLogic, franchisePrefs, appPrefs, clubLogic, eventRatingLogic, accountPrefs, customerProperties, dbHelper, serverPrefs));
  }
}
