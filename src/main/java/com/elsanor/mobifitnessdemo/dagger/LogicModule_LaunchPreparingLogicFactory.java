/*
 * Builds LaunchPreparingLogic by feeding thirteen dependencies into
 * LogicModule.launchPreparingLogic: the server API, five other logic objects, a crash reporting
 * service, four preference stores, an argument storage and the database helper. Thirteen providers
 * are stored at construction. Each get() resolves every one of them in declaration order and
 * passes the results through the static launchPreparingLogic helper, which throws
 * NullPointerException when the module returns null. Several arguments are logic objects with
 * their own providers, so one get() here can trigger construction of those objects first.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService;
import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage;
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.EventRatingLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements Factory, so an instance can be handed wherever a Provider<LaunchPreparingLogic> is
 * expected.
 */
public final class LogicModule_LaunchPreparingLogicFactory implements Factory<LaunchPreparingLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  /**
   * Providers for the five logic objects; they are resolved second to sixth, after
   * serverApiProvider.
   */
  private final Provider<AccountLogic> accountLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<CountryLogic> countryLogicProvider;

  private final Provider<FranchiseLogic> franchiseLogicProvider;

  private final Provider<EventRatingLogic> eventRatingLogicProvider;

  /**
   * Crash reporting service provider, seventh in order and passed to the module as crashService.
   */
  private final Provider<CrashReportingService> crashReportingServiceProvider;

  /**
   * The four preference providers follow and are resolved eighth to eleventh, in the order app,
   * account, schedule, server.
   */
  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  private final Provider<SchedulePrefs> schedulePrefsProvider;

  private final Provider<ServerPrefs> serverPrefsProvider;

  private final Provider<ArgsStorage> argsStorageProvider;

  /**
   * Last provider. Its DatabaseHelper is the thirteenth argument, named db in the module call.
   */
  private final Provider<DatabaseHelper> dbProvider;

  public LogicModule_LaunchPreparingLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<FranchiseLogic> franchiseLogicProvider,
      Provider<EventRatingLogic> eventRatingLogicProvider,
      Provider<CrashReportingService> crashReportingServiceProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<SchedulePrefs> schedulePrefsProvider,
      Provider<ServerPrefs> serverPrefsProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<DatabaseHelper> dbProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.accountLogicProvider = accountLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.countryLogicProvider = countryLogicProvider;
    this.franchiseLogicProvider = franchiseLogicProvider;
    this.eventRatingLogicProvider = eventRatingLogicProvider;
    this.crashReportingServiceProvider = crashReportingServiceProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.accountPrefsProvider = accountPrefsProvider;
    this.schedulePrefsProvider = schedulePrefsProvider;
    this.serverPrefsProvider = serverPrefsProvider;
    this.argsStorageProvider = argsStorageProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public LaunchPreparingLogic get() {
    // Every provider is asked on every call, whether or not the module method uses the value. If a
    // provider throws, the ones after it are not asked and no LaunchPreparingLogic is built.
    return launchPreparingLogic(module, serverApiProvider.get(), accountLogicProvider.get(), clubLogicProvider.get(), countryLogicProvider.get(), franchiseLogicProvider.get(), eventRatingLogicProvider.get(), crashReportingServiceProvider.get(), appPrefsProvider.get(), accountPrefsProvider.get(), schedulePrefsProvider.get(), serverPrefsProvider.get(), argsStorageProvider.get(), dbProvider.get());
  }

  public static LogicModule_LaunchPreparingLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<AccountLogic> accountLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<CountryLogic> countryLogicProvider,
      Provider<FranchiseLogic> franchiseLogicProvider,
      Provider<EventRatingLogic> eventRatingLogicProvider,
      Provider<CrashReportingService> crashReportingServiceProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<AccountPrefs> accountPrefsProvider,
      Provider<SchedulePrefs> schedulePrefsProvider,
      Provider<ServerPrefs> serverPrefsProvider,
      Provider<ArgsStorage> argsStorageProvider,
      Provider<DatabaseHelper> dbProvider) {
    // The fourteen arguments go to the constructor unchanged and in the same order. Every provider
    // has a distinct type argument, so a swap fails to compile rather than mixing dependencies.
    return new LogicModule_LaunchPreparingLogicFactory(module, serverApiProvider, accountLogicProvider, clubLogicProvider, countryLogicProvider, franchiseLogicProvider, eventRatingLogicProvider, crashReportingServiceProvider, appPrefsProvider, accountPrefsProvider, schedulePrefsProvider, serverPrefsProvider, argsStorageProvider, dbProvider);
  }

  public static LaunchPreparingLogic launchPreparingLogic(LogicModule instance, ServerApi serverApi, AccountLogic accountLogic, ClubLogic clubLogic, CountryLogic countryLogic, FranchiseLogic franchiseLogic, EventRatingLogic eventRatingLogic, CrashReportingService crashService, AppPrefs appPrefs, AccountPrefs accountPrefs, SchedulePrefs schedulePrefs, ServerPrefs serverPrefs, ArgsStorage argsStorage, DatabaseHelper db) {
    // The module method receives the thirteen values that follow instance, in the same order as
    // this method's parameters.
    return Preconditions.checkNotNullFromProvides(instance.launchPreparingLogic(serverApi, accountLogic, clubLogic, countryLogic, franchiseLogic, eventRatingLogic, crashService, appPrefs, accountPrefs, schedulePrefs, serverPrefs, argsStorage, db));
  }
}
