/*
 * Dagger component that injects MobiFitnessApplication from one @Singleton graph built from the
 * listed modules, with AndroidSupportInjectionModule adding dagger-android support-library
 * injection.
 */
package com.elsanor.mobifitnessdemo.dagger

import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * The graph for devices without JobScheduler: no job services.
 */
@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        LogicModule::class,
        PresenterModule::class,
        IntegrationModule::class,
        ActivityModule::class,
        FragmentV4Module::class,
        ServiceModule::class
    ]
)
interface SupportAppComponent : AndroidInjector<MobiFitnessApplication> {

    /**
     * The builder takes the application through seedInstance, which AndroidInjector.Builder.create
     * calls before build.
     */
    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<MobiFitnessApplication>()
}
