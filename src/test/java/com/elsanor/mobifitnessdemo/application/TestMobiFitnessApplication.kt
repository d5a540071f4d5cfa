package com.elsanor.mobifitnessdemo.application

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Environment
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowEnvironment
import java.lang.reflect.ParameterizedType
import javax.inject.Provider

/**
 * The application as Robolectric creates it for the tests that name it in their config: first the manifest's
 * content providers, as the system installs them before `onCreate` (Firebase, Facebook and androidx-startup
 * initialise themselves there). It keeps the app's Dagger graph, from which [singleton] hands out its objects.
 */
class TestMobiFitnessApplication : MobiFitnessApplication() {

    /**
     * Set when the framework asks for the injector; `singleton` before that throws, as the
     * property is lateinit.
     */
    private lateinit var graph: AndroidInjector<out DaggerApplication>

    /**
     * The graph that super builds is kept as built, so tests get the same objects the app injects.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        super.applicationInjector().also { graph = it }

    override fun onCreate() {
        // the runtime's own handler, to which Crashlytics hands uncaught exceptions on (without one it exits)
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught exception in ${thread.name}")
                e.printStackTrace()
            }
        }
        // a new process: no database helper left open by the test before
        DatabaseHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // the shared storage as a device lays it out: the public folders (Download, ...) inside its root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // Providers go in before super.onCreate, as on a device; libraries that start in a
        // provider expect that.
        installProviders()
        super.onCreate()
    }

    private fun installProviders() {
        // A manifest with no providers gives null here, and then nothing is installed.
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers ?: return
        // Higher initOrder first, the order the system uses.
        for (info in providers.sortedByDescending { it.initOrder }) {
            val provider = Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(this, info)
            // One provider can claim several authorities separated by ';', and each is registered
            // to the same instance.
            info.authority.split(';').forEach { ShadowContentResolver.registerProviderInternal(it, provider) }
        }
    }

    /** The graph's singleton of [type] (the graph keeps one provider per singleton binding). */
    fun <T> singleton(type: Class<T>): T {
        // Searches the graph class and its superclasses for the first field with a single type
        // argument equal to [type]. If none matches, `first` throws NoSuchElementException.
        val field = generateSequence<Class<*>>(graph.javaClass) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }
            .first { (it.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull() == type }
        // The generated fields are private.
        field.isAccessible = true
        return type.cast((field.get(graph) as Provider<*>).get())
    }
}
