/*
 * Builds PushNotificationManagerImpl from a context, app preferences and a push token source, each
 * supplied by its own provider. The factory keeps the three providers it receives from create or
 * the constructor. get reads them in that order on every call and hands the values to newInstance,
 * which only invokes the constructor.
 */
package com.elsanor.mobifitnessdemo.android.integration.impl;

import android.content.Context;

import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushNotificationManagerImpl_Factory
    implements Factory<PushNotificationManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  /**
   * Despite its name, this holds a Provider of the TokenProvider type. get() unwraps it once per
   * call, before construction.
   */
  private final Provider<PushNotificationManager.TokenProvider> tokenProvider;

  public PushNotificationManagerImpl_Factory(
      Provider<Context> contextProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<PushNotificationManager.TokenProvider> tokenProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public PushNotificationManagerImpl get() {
    return newInstance(contextProvider.get(), appPrefsProvider.get(), tokenProvider.get());
  }

  public static PushNotificationManagerImpl_Factory create(
      Provider<Context> contextProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<PushNotificationManager.TokenProvider> tokenProvider) {
    return new PushNotificationManagerImpl_Factory(contextProvider, appPrefsProvider, tokenProvider);
  }

  public static PushNotificationManagerImpl newInstance(
      Context context, AppPrefs appPrefs, PushNotificationManager.TokenProvider tokenProvider) {
    return new PushNotificationManagerImpl(context, appPrefs, tokenProvider);
  }
}
