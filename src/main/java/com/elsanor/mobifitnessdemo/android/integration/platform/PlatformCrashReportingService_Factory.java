/*
 * Builds PlatformCrashReportingService from a debug-mode flag and a git SHA string. On every get
 * call, each value is read from its provider and passed to newInstance, which calls the
 * constructor.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlatformCrashReportingService_Factory
    implements Factory<PlatformCrashReportingService> {
  private final Provider<Boolean> isDebugModeProvider;

  private final Provider<String> gitShaProvider;

  public PlatformCrashReportingService_Factory(
      Provider<Boolean> isDebugModeProvider, Provider<String> gitShaProvider) {
    this.isDebugModeProvider = isDebugModeProvider;
    this.gitShaProvider = gitShaProvider;
  }

  @Override
  public PlatformCrashReportingService get() {
    return newInstance(isDebugModeProvider.get(), gitShaProvider.get());
  }

  public static PlatformCrashReportingService_Factory create(
      Provider<Boolean> isDebugModeProvider, Provider<String> gitShaProvider) {
    return new PlatformCrashReportingService_Factory(isDebugModeProvider, gitShaProvider);
  }

  /**
   * The flag arrives as a primitive boolean, so get unboxes the provider's Boolean. A null from
   * that provider would throw NullPointerException.
   */
  public static PlatformCrashReportingService newInstance(boolean isDebugMode, String gitSha) {
    return new PlatformCrashReportingService(isDebugMode, gitSha);
  }
}
