/*
 * Builds AnalyticsManagerImpl instances from a context provider and a provider of the analytics
 * service list. create wraps the two providers in a factory. get reads both providers on each call
 * and passes the values to newInstance. newInstance calls the constructor directly, so callers
 * that already hold plain values can skip the providers.
 */
package com.elsanor.mobifitnessdemo.android.integration.impl;

import android.content.Context;

import com.elsanor.mobifitnessdemo.android.integration.AnalyticsManager;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class AnalyticsManagerImpl_Factory implements Factory<AnalyticsManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<List<? extends AnalyticsManager.AnalyticsService>> analyticsListProvider;

  public AnalyticsManagerImpl_Factory(
      Provider<Context> contextProvider,
      Provider<List<? extends AnalyticsManager.AnalyticsService>> analyticsListProvider) {
    this.contextProvider = contextProvider;
    this.analyticsListProvider = analyticsListProvider;
  }

  @Override
  public AnalyticsManagerImpl get() {
    // Each call asks both providers again, so whether the same context or list is reused depends
    // on the providers passed in.
    return newInstance(contextProvider.get(), analyticsListProvider.get());
  }

  public static AnalyticsManagerImpl_Factory create(
      Provider<Context> contextProvider,
      Provider<List<? extends AnalyticsManager.AnalyticsService>> analyticsListProvider) {
    return new AnalyticsManagerImpl_Factory(contextProvider, analyticsListProvider);
  }

  public static AnalyticsManagerImpl newInstance(
      Context context, List<? extends AnalyticsManager.AnalyticsService> analyticsList) {
    return new AnalyticsManagerImpl(context, analyticsList);
  }
}
