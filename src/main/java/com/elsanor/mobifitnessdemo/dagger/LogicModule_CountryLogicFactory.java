/*
 * Supplies CountryLogic objects by handing four resolved dependencies to LogicModule.countryLogic
 * and rejecting a null result. The constructor or create stores the module and four providers.
 * get() resolves each provider and passes the values through the static countryLogic helper, which
 * callers can also use directly with instances they already hold. Nothing is cached here, so every
 * get() call reaches the module method again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.api.network.ServerApi;
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormatFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogicModule_CountryLogicFactory implements Factory<CountryLogic> {
  private final LogicModule module;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<ClubPrefs> clubPrefsProvider;

  private final Provider<MoneyFormatFactory> moneyFormatFactoryProvider;

  private final Provider<AccountPrefs> accountPrefsProvider;

  public LogicModule_CountryLogicFactory(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<MoneyFormatFactory> moneyFormatFactoryProvider,
      Provider<AccountPrefs> accountPrefsProvider) {
    this.module = module;
    this.serverApiProvider = serverApiProvider;
    this.clubPrefsProvider = clubPrefsProvider;
    this.moneyFormatFactoryProvider = moneyFormatFactoryProvider;
    this.accountPrefsProvider = accountPrefsProvider;
  }

  @Override
  public CountryLogic get() {
    // Java evaluates arguments left to right, so the providers are asked in the order serverApi,
    // clubPrefs, moneyFormatFactory, accountPrefs. A provider that throws stops the later ones
    // from being asked.
    return countryLogic(module, serverApiProvider.get(), clubPrefsProvider.get(), moneyFormatFactoryProvider.get(), accountPrefsProvider.get());
  }

  public static LogicModule_CountryLogicFactory create(
      LogicModule module,
      Provider<ServerApi> serverApiProvider,
      Provider<ClubPrefs> clubPrefsProvider,
      Provider<MoneyFormatFactory> moneyFormatFactoryProvider,
      Provider<AccountPrefs> accountPrefsProvider) {
    return new LogicModule_CountryLogicFactory(module, serverApiProvider, clubPrefsProvider, moneyFormatFactoryProvider, accountPrefsProvider);
  }

  public static CountryLogic countryLogic(LogicModule instance, ServerApi serverApi, ClubPrefs clubPrefs, MoneyFormatFactory formatFactory, AccountPrefs accountPrefs) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // CountryLogic obtained through this path is never null.
    return Preconditions.checkNotNullFromProvides(instance.countryLogic(serverApi, clubPrefs, formatFactory, accountPrefs));
  }
}
