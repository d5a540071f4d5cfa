/*
 * Fills the three injectable fields of a PushMessagingRegistrationService from three Dagger
 * providers. create builds the injector from the providers. injectMembers later fetches one value
 * from each provider and passes it to a matching static setter that assigns the service field
 * directly. The order is server API, then push notification manager, then crash reporting service.
 * Each setter is public and static, so one field can be set without the others.
 */
package com.elsanor.mobifitnessdemo.services;

import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService;
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager;
import com.elsanor.mobifitnessdemo.api.network.ServerApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushMessagingRegistrationService_MembersInjector
    implements MembersInjector<PushMessagingRegistrationService> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<PushNotificationManager> pushNotificationManagerProvider;

  private final Provider<CrashReportingService> crashReportingServiceProvider;

  public PushMessagingRegistrationService_MembersInjector(
      Provider<ServerApi> serverApiProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<CrashReportingService> crashReportingServiceProvider) {
    // Only the providers are kept; no dependency is created or fetched until injectMembers runs.
    this.serverApiProvider = serverApiProvider;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
    this.crashReportingServiceProvider = crashReportingServiceProvider;
  }

  public static MembersInjector<PushMessagingRegistrationService> create(
      Provider<ServerApi> serverApiProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider,
      Provider<CrashReportingService> crashReportingServiceProvider) {
    return new PushMessagingRegistrationService_MembersInjector(
        serverApiProvider, pushNotificationManagerProvider, crashReportingServiceProvider);
  }

  @Override
  public void injectMembers(PushMessagingRegistrationService instance) {
    // Provider get calls happen here, at injection time, so a dependency that fails to build
    // surfaces when a service is injected rather than when the injector is created.
    injectServerApi(instance, serverApiProvider.get());
    injectPushNotificationManager(instance, pushNotificationManagerProvider.get());
    injectCrashReportingService(instance, crashReportingServiceProvider.get());
  }

  public static void injectServerApi(
      PushMessagingRegistrationService instance, ServerApi serverApi) {
    // Plain field assignment with no null check; a repeated injection replaces the earlier value.
    instance.serverApi = serverApi;
  }

  public static void injectPushNotificationManager(
      PushMessagingRegistrationService instance,
      PushNotificationManager pushNotificationManager) {
    instance.pushNotificationManager = pushNotificationManager;
  }

  public static void injectCrashReportingService(
      PushMessagingRegistrationService instance, CrashReportingService crashReportingService) {
    instance.crashReportingService = crashReportingService;
  }
}
