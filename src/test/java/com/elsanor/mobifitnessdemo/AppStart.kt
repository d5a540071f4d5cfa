package com.elsanor.mobifitnessdemo

import org.junit.Test
import org.junit.runner.RunWith
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's start on this host (README: `mvn -B test -Dtest=AppStart`): starts the club server stand-in,
 * points the host setting at it, launches the launcher activity and prints the screen the app lands on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class AppStart {

    @Test
    fun start() {
        val server = AppRunner.startServer()
        try {
            AppRunner.pointAppAt(server)
            // Prints each open activity, bottom first, with its visible texts.
            for (activity in AppRunner.launch()) {
                println("Screen: ${activity.javaClass.simpleName}")
                AppRunner.screenTexts(activity).forEach { println("  $it") }
            }
        } finally {
            // The server is stopped even when the launch throws.
            server.stop()
        }
    }
}
