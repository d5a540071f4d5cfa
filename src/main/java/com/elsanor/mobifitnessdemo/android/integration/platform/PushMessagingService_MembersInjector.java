/*
 * Fills the serviceManager and pushNotificationManager fields of an already constructed
 * PushMessagingService from two providers. create or the constructor stores the providers.
 * injectMembers reads one value from each provider and assigns it through the static inject
 * methods, service manager first. The static methods can also be called on their own to set a
 * single field with a value the caller already has.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform;

import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager;
import com.elsanor.mobifitnessdemo.android.integration.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushMessagingService_MembersInjector
    implements MembersInjector<PushMessagingService> {
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<PushNotificationManager> pushNotificationManagerProvider;

  public PushMessagingService_MembersInjector(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.pushNotificationManagerProvider = pushNotificationManagerProvider;
  }

  public static MembersInjector<PushMessagingService> create(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<PushNotificationManager> pushNotificationManagerProvider) {
    return new PushMessagingService_MembersInjector(
        serviceManagerProvider, pushNotificationManagerProvider);
  }

  @Override
  public void injectMembers(PushMessagingService instance) {
    injectServiceManager(instance, serviceManagerProvider.get());
    injectPushNotificationManager(instance, pushNotificationManagerProvider.get());
  }

  public static void injectServiceManager(
      PushMessagingService instance, ServiceManager serviceManager) {
    // The field is written directly, so it must be visible from this package. No null check is
    // done.
    instance.serviceManager = serviceManager;
  }

  public static void injectPushNotificationManager(
      PushMessagingService instance,
      PushNotificationManager pushNotificationManager) {
    instance.pushNotificationManager = pushNotificationManager;
  }
}
