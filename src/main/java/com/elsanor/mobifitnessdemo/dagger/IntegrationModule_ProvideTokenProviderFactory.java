/*
 * Exposes a PlatformTokenProvider under the PushNotificationManager.TokenProvider type by passing
 * it through IntegrationModule.provideTokenProvider. get() resolves the implementation from its
 * provider on each call. The static helper then calls the module and null-checks the result.
 */
package com.elsanor.mobifitnessdemo.dagger;

import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager;
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformTokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IntegrationModule_ProvideTokenProviderFactory implements Factory<PushNotificationManager.TokenProvider> {
  private final IntegrationModule module;

  private final Provider<PlatformTokenProvider> implProvider;

  public IntegrationModule_ProvideTokenProviderFactory(IntegrationModule module,
      Provider<PlatformTokenProvider> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public PushNotificationManager.TokenProvider get() {
    // The concrete implementation is obtained first and then handed to the module. The
    // TokenProvider that callers receive is whatever provideTokenProvider returns for it.
    return provideTokenProvider(module, implProvider.get());
  }

  public static IntegrationModule_ProvideTokenProviderFactory create(IntegrationModule module,
      Provider<PlatformTokenProvider> implProvider) {
    return new IntegrationModule_ProvideTokenProviderFactory(module, implProvider);
  }

  public static PushNotificationManager.TokenProvider provideTokenProvider(IntegrationModule instance,
      PlatformTokenProvider impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideTokenProvider(impl));
  }
}
