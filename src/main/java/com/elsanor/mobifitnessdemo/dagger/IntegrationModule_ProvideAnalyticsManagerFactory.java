/*
 * Supplies the AnalyticsManager by handing an Android Context and a PlatformAnalyticsService to
 * IntegrationModule.provideAnalyticsManager. get() resolves both providers on each call and goes
 * through the static helper, which invokes the module and rejects null. No manager is kept here,
 * so every get() asks the module again.
 */
package com.elsanor.mobifitnessdemo.dagger;

import android.content.Context;

import com.elsanor.mobifitnessdemo.android.integration.AnalyticsManager;
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformAnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IntegrationModule_ProvideAnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final IntegrationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PlatformAnalyticsService> platformAnalyticsServiceProvider;

  /**
   * The module and both providers are held unresolved, so the platform service is requested only
   * when get() runs.
   */
  public IntegrationModule_ProvideAnalyticsManagerFactory(IntegrationModule module,
      Provider<Context> contextProvider,
      Provider<PlatformAnalyticsService> platformAnalyticsServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.platformAnalyticsServiceProvider = platformAnalyticsServiceProvider;
  }

  @Override
  public AnalyticsManager get() {
    return provideAnalyticsManager(module, contextProvider.get(), platformAnalyticsServiceProvider.get());
  }

  public static IntegrationModule_ProvideAnalyticsManagerFactory create(IntegrationModule module,
      Provider<Context> contextProvider,
      Provider<PlatformAnalyticsService> platformAnalyticsServiceProvider) {
    return new IntegrationModule_ProvideAnalyticsManagerFactory(module, contextProvider, platformAnalyticsServiceProvider);
  }

  public static AnalyticsManager provideAnalyticsManager(IntegrationModule instance, Context context,
      PlatformAnalyticsService platformService) {
    // A null manager from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsManager(context, platformService));
  }
}
