package com.elsanor.mobifitnessdemo.application

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.shadows.ShadowContentResolver

/**
 * The application as Robolectric creates it for tests (the start tests name it in their config):
 * first the manifest's content providers, as the system installs them before `onCreate`
 * (Firebase, Facebook and androidx-startup initialise themselves there).
 */
class TestMobiFitnessApplication : MobiFitnessApplication() {

    override fun onCreate() {
        // the runtime's own handler, to which Crashlytics hands uncaught exceptions on (without one it exits)
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught exception in ${thread.name}")
                e.printStackTrace()
            }
        }
        installProviders()
        super.onCreate()
    }

    private fun installProviders() {
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers ?: return
        for (info in providers.sortedByDescending { it.initOrder }) {
            val provider = Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(this, info)
            info.authority.split(';').forEach { ShadowContentResolver.registerProviderInternal(it, provider) }
        }
    }
}
