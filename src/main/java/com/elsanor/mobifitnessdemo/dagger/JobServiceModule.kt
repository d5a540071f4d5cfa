/*
 * Lets Dagger inject the three job services: each @ContributesAndroidInjector method generates a
 * subcomponent and an injector for that service type, which can use the parent component's
 * bindings.
 */
package com.elsanor.mobifitnessdemo.dagger

import com.elsanor.mobifitnessdemo.android.job.PointsJobService
import com.elsanor.mobifitnessdemo.android.job.ScheduleJobService
import com.elsanor.mobifitnessdemo.services.PushMessagingRegistrationJobService
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class JobServiceModule {

    @ContributesAndroidInjector
    abstract fun scheduleJobService(): ScheduleJobService

    @ContributesAndroidInjector
    abstract fun pointsJobService(): PointsJobService

    @ContributesAndroidInjector
    abstract fun pushMessagingRegistrationJobService(): PushMessagingRegistrationJobService
}
