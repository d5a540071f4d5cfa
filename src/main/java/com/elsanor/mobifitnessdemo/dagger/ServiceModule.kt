/*
 * Declares dagger.android injector bindings: for each abstract method, Dagger's annotation
 * processor generates a subcomponent and injector factory for the returned type, which that
 * Android class uses to receive its dependencies.
 */
package com.elsanor.mobifitnessdemo.dagger

import com.elsanor.mobifitnessdemo.android.ScheduleAndroidService
import com.elsanor.mobifitnessdemo.android.integration.platform.PushMessagingService
import com.elsanor.mobifitnessdemo.android.receiver.AlarmReceiver
import com.elsanor.mobifitnessdemo.services.PushMessagingRegistrationService
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ServiceModule {

    /**
     * Code never calls these methods; only the return type matters.
     */
    @ContributesAndroidInjector
    abstract fun scheduleAndroidService(): ScheduleAndroidService

    @ContributesAndroidInjector
    abstract fun pushMessagingService(): PushMessagingService

    @ContributesAndroidInjector
    abstract fun pushMessagingRegistrationService(): PushMessagingRegistrationService

    @ContributesAndroidInjector
    abstract fun alarmReceiver(): AlarmReceiver
}
