/*
 * Launches the app under Robolectric against a server started by AppRunner. It checks that the
 * club list opens on top of the main design screen, and that the start screen shows its components
 * that need no login.
 */
package com.elsanor.mobifitnessdemo

import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class AppLaunchTest {

    @Test
    fun launchOpensTheStartScreenWithTheDesignsComponents() {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        val server = AppRunner.startServer()
        try {
            AppRunner.pointAppAt(server)
            val stack = AppRunner.launch()
            // the first launch asks for the club over the main screen
            assertTrue("on top: ${stack.last().javaClass.simpleName}", stack.last() is ClubListActivity)
            // The first activity in the stack is the main screen, beneath the club list.
            val activity = stack.first()
            assertTrue("main screen: ${activity.javaClass.simpleName}", activity is DesignActivity)
            assertEquals("startscreen", (activity as DesignActivity).getScreenName())
            // the design's components that need no login
            val shown = activity.supportFragmentManager.fragments.mapNotNull { it.tag }
            assertTrue("shown: $shown", shown.containsAll(listOf("startbuttons", "club_load", "news_slider", "schedule_nearest")))
        } finally {
            server.stop()
        }
    }
}
