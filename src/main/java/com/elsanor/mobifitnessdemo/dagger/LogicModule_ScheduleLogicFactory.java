/*
 * Supplies a ScheduleLogic, the widest binding in this group with seven dependencies. The
 * dependencies are a ServerApi, a NotificationLogic, a ClubLogic, a ScheduleFilterDataSource, a
 * SchedulePrefs, a FranchisePrefs and a DatabaseHelper. The constructor and create only keep the
 * providers. get() resolves all seven in parameter order and passes them to the static
 * scheduleLogic helper, which calls LogicModule.scheduleLogic and turns a null result into a
 * NullPointerException. No instance is cached here, so each get() reruns every provider and the
 * module method.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.database.DatabaseHelper;
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource;
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic;
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each of the seven provider fields lines up one to one with a parameter of
 * LogicModule.scheduleLogic, in the same order.
 */
public final class LogicModule_ScheduleLogicFactory implements Factory<ScheduleLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<NotificationLogic> notificationLogicProvider;

  private final Provider<ClubLogic> clubLogicProvider;

  private final Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider;

  private final Provider<SchedulePrefs> schedulePrefsProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  /**
   * Stores the providers without calling them. This keeps construction cheap and defers any
   * failure in a dependency until the first get().
   */
  public LogicModule_ScheduleLogicFactory(LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<NotificationLogic> notificationLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider,
      Provider<SchedulePrefs> schedulePrefsProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.notificationLogicProvider = notificationLogicProvider;
    this.clubLogicProvider = clubLogicProvider;
    this.scheduleFilterDataSourceProvider = scheduleFilterDataSourceProvider;
    this.schedulePrefsProvider = schedulePrefsProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public ScheduleLogic get() {
    // Resolution order follows the argument list: ServerApi, NotificationLogic, ClubLogic,
    // ScheduleFilterDataSource, SchedulePrefs, FranchisePrefs, then DatabaseHelper. An exception
    // from, say, the ClubLogic provider leaves the last four unresolved and the module uncalled.
    return scheduleLogic(
        module,
        serverApiProvider.get(),
        notificationLogicProvider.get(),
        clubLogicProvider.get(),
        scheduleFilterDataSourceProvider.get(),
        schedulePrefsProvider.get(),
        franchisePrefsProvider.get(),
        databaseHelperProvider.get());
  }

  /**
   * Static entry point that builds the factory from the same eight arguments as the constructor,
   * in the same order.
   */
  public static LogicModule_ScheduleLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<NotificationLogic> notificationLogicProvider,
      Provider<ClubLogic> clubLogicProvider,
      Provider<ScheduleFilterDataSource> scheduleFilterDataSourceProvider,
      Provider<SchedulePrefs> schedulePrefsProvider,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new LogicModule_ScheduleLogicFactory(module, serverApiProvider, notificationLogicProvider, clubLogicProvider, scheduleFilterDataSourceProvider, schedulePrefsProvider, franchisePrefsProvider, databaseHelperProvider);
  }

  /** Proxies {@link LogicModule#scheduleLogic(ServerApi, NotificationLogic, ClubLogic, ScheduleFilterDataSource, SchedulePrefs, FranchisePrefs, DatabaseHelper)}. */
  public static ScheduleLogic scheduleLogic(
      LogicModule instance,
      ServerApi serverApi,
      NotificationLogic notificationLogic,
      ClubLogic clubLogic,
      ScheduleFilterDataSource scheduleFilterDataSource,
      SchedulePrefs schedulePrefs,
      FranchisePrefs franchisePrefs,
      DatabaseHelper databaseHelper) {
    // Reordering parameters here would silently swap arguments only where two types match; all
    // seven types differ, so a mismatch would fail to compile. A null module result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        instance.scheduleLogic(serverApi, notificationLogic, clubLogic, scheduleFilterDataSource, schedulePrefs, franchisePrefs, databaseHelper));
  }
}
