/*
 * Fills the three injectable fields of a PushMessagingRegistrationJobService with values from
 * three Dagger providers. A component builds the injector through create, then calls injectMembers
 * on an existing service object. That method asks each provider once, in field order: push
 * notification manager, crash reporting, server API. It hands each value to a static setter that
 * writes straight into the service's field. The static setters can also be called on their own to
 * set a single field.
 */
package com.elsanor.mobifitnessdemo.services;

import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService;
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager;
import com.elsanor.mobifitnessdemo.api.network.ServerApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushMessagingRegistrationJobService_MembersInjector
    implements MembersInjector<PushMessagingRegistrationJobService> {
  private final Provider<PushNotificationManager> pushNotificationManagerProvider;

  private final Provider<CrashReportingService> crashReportingServiceProvider;

  private final Provider<ServerApi> serverApiProvider;

  public PushMessagingRegistrationJobService_MembersInjector(
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<CrashReportingService> crashReportingServiceProvider,
      Provider<ServerApi> serverApiProvider) {
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    this.crashReportingServiceProvider = crashReportingServiceProvider;
    this.serverApiProvider = serverApiProvider;
  }

  public static MembersInjector<PushMessagingRegistrationJobService> create(
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<CrashReportingService> crashReportingServiceProvider,
      Provider<ServerApi> serverApiProvider) {
    return new PushMessagingRegistrationJobService_MembersInjector(
        pushNotificationManagerProvider, crashReportingServiceProvider, serverApiProvider);
  }

  @Override
  public void injectMembers(PushMessagingRegistrationJobService instance) {
    // Every call to injectMembers calls get on each provider again, so whether a field gets a
    // shared object or a new one depends on how that provider is scoped.
    injectPushNotificationManager(instance, pushNotificationManagerProvider.get());
    injectCrashReportingService(instance, crashReportingServiceProvider.get());
    injectServerApi(instance, serverApiProvider.get());
  }

  public static void injectPushNotificationManager(
      PushMessagingRegistrationJobService instance,
      PushNotificationManager pushNotificationManager) {
    // Writes the field directly, so the service's field must be visible from this package; a null
    // argument is stored as is, and any earlier value is overwritten.
    instance.pushNotificationManager = pushNotificationManager;
  }

  public static void injectCrashReportingService(
      PushMessagingRegistrationJobService instance, CrashReportingService crashReportingService) {
    instance.crashReportingService = crashReportingService;
  }

  public static void injectServerApi(
      PushMessagingRegistrationJobService instance, ServerApi serverApi) {
    instance.serverApi = serverApi;
  }
}
