/*
 * Dagger module that binds the app's integration interfaces to concrete implementations. Most
 * providers take the implementation class as a parameter and return it typed as the interface, so
 * Dagger builds the concrete class from that class's own binding and callers see only the
 * interface. Every provider is scoped @Singleton, so each binding yields one shared instance per
 * component that includes this module. Analytics works differently: the platform analytics service
 * is built here from the Context, then handed with the Context to the manager.
 */
package com.elsanor.mobifitnessdemo.dagger

import android.content.Context
import com.elsanor.mobifitnessdemo.android.integration.AnalyticsManager
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.android.integration.PushNotificationManager
import com.elsanor.mobifitnessdemo.android.integration.ServiceManager
import com.elsanor.mobifitnessdemo.android.integration.VideoPlayerManager
import com.elsanor.mobifitnessdemo.android.integration.impl.AnalyticsManagerImpl
import com.elsanor.mobifitnessdemo.android.integration.impl.PushNotificationManagerImpl
import com.elsanor.mobifitnessdemo.android.integration.impl.ServiceManagerImpl
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformAnalyticsService
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformCrashReportingService
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformLocationManager
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformMapManager
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformPaymentManager
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformTokenProvider
import com.elsanor.mobifitnessdemo.android.integration.platform.PlatformVideoPlayerManager
import com.elsanor.mobifitnessdemo.application.Config
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class IntegrationModule {

    @Provides
    @Singleton
    fun providePlatformAnalyticsService(context: Context) = PlatformAnalyticsService(context)

    /**
     * Passes the singleton platform service as a one-element list, so the manager gets exactly one
     * backend; another backend would have to be added to this list.
     */
    @Provides
    @Singleton
    fun provideAnalyticsManager(
        context: Context,
        platformAnalyticsService: PlatformAnalyticsService
    ): AnalyticsManager = AnalyticsManagerImpl(context, listOf(platformAnalyticsService))

    @Provides
    @Singleton
    fun provideCrashReportingService(impl: PlatformCrashReportingService): CrashReportingService = impl

    /**
     * Binds an unqualified Boolean, so every unqualified Boolean injected in the graph resolves to
     * Config.DEBUG, and a second unqualified Boolean provider would clash with this one.
     */
    @Provides
    @Singleton
    fun provideDebugEnabled(): Boolean = Config.DEBUG

    /**
     * In the same way, every unqualified String injection resolves to this fixed literal.
     */
    @Provides
    @Singleton
    fun provideGitSha(): String = "0a2a31f"

    @Provides
    @Singleton
    fun provideLocationManager(impl: PlatformLocationManager): LocationManager = impl

    @Provides
    @Singleton
    fun provideMapManager(impl: PlatformMapManager): MapManager = impl

    @Provides
    @Singleton
    fun providePaymentManager(impl: PlatformPaymentManager): PaymentManager = impl

    @Provides
    @Singleton
    fun providePushNotificationManager(impl: PushNotificationManagerImpl): PushNotificationManager = impl

    @Provides
    @Singleton
    fun provideServiceManager(impl: ServiceManagerImpl): ServiceManager = impl

    /**
     * The nested TokenProvider type is a separate binding from PushNotificationManager, so it
     * needs its own provider.
     */
    @Provides
    @Singleton
    fun provideTokenProvider(impl: PlatformTokenProvider): PushNotificationManager.TokenProvider = impl

    @Provides
    @Singleton
    fun provideVideoPlayerManager(platform: PlatformVideoPlayerManager): VideoPlayerManager = platform
}
