/*
 * Builds a MoneyFormat through the module's provideMoneyFormat, giving it FranchisePrefs and a
 * MoneyFormatFactory resolved from providers. get() fetches both on every call and stores nothing
 * between calls, so the module is consulted again on each request. The static helper makes the
 * same module call with already-resolved arguments and throws if the module returns null.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat;
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormatFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMoneyFormatFactory implements Factory<MoneyFormat> {
  private final AppModule module;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  private final Provider<MoneyFormatFactory> moneyFormatFactoryProvider;

  public AppModule_ProvideMoneyFormatFactory(AppModule module,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<MoneyFormatFactory> moneyFormatFactoryProvider) {
    this.module = module;
    this.franchisePrefsProvider = franchisePrefsProvider;
    this.moneyFormatFactoryProvider = moneyFormatFactoryProvider;
  }

  @Override
  public MoneyFormat get() {
    // The argument order matters: franchise preferences come first and the factory second, as
    // provideMoneyFormat declares them.
    return provideMoneyFormat(module, franchisePrefsProvider.get(), moneyFormatFactoryProvider.get());
  }

  public static AppModule_ProvideMoneyFormatFactory create(AppModule module,
      Provider<FranchisePrefs> franchisePrefsProvider,
      Provider<MoneyFormatFactory> moneyFormatFactoryProvider) {
    return new AppModule_ProvideMoneyFormatFactory(module, franchisePrefsProvider, moneyFormatFactoryProvider);
  }

  public static MoneyFormat provideMoneyFormat(AppModule instance, FranchisePrefs franchisePrefs,
      MoneyFormatFactory factory) {
    // The null check turns a null MoneyFormat into an immediate NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMoneyFormat(franchisePrefs, factory));
  }
}
