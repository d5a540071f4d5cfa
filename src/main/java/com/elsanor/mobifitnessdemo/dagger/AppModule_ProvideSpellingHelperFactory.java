/*
 * Creates a SpellingResHelper through the module's provideSpellingHelper, supplying an Android
 * Context and FranchisePrefs pulled from providers. Each get() call resolves both dependencies and
 * asks the module for a new helper. The static helper makes the same module call with explicit
 * arguments and throws NullPointerException on a null result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import android.content.Context;

import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSpellingHelperFactory implements Factory<SpellingResHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<FranchisePrefs> franchisePrefsProvider;

  public AppModule_ProvideSpellingHelperFactory(AppModule module,
      Provider<Context> contextProvider,
      Provider<FranchisePrefs> franchisePrefsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.franchisePrefsProvider = franchisePrefsProvider;
  }

  @Override
  public SpellingResHelper get() {
    // Context is resolved before FranchisePrefs, which matches the parameter order of
    // provideSpellingHelper.
    return provideSpellingHelper(module, contextProvider.get(), franchisePrefsProvider.get());
  }

  public static AppModule_ProvideSpellingHelperFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<FranchisePrefs> franchisePrefsProvider) {
    return new AppModule_ProvideSpellingHelperFactory(module, contextProvider, franchisePrefsProvider);
  }

  public static SpellingResHelper provideSpellingHelper(AppModule instance, Context context,
      FranchisePrefs franchisePrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideSpellingHelper(context, franchisePrefs));
  }
}
