/*
 * Checks two signed-in launch flows with the app's own threads running, so results reach the main
 * looper later and are awaited by polling. Each test points the app at a per-instance test server,
 * logs in and launches. It then either loads the notification inbox or logs out from the profile
 * screen and checks the restart. idleUntil ties this together: it runs the main looper and sleeps
 * in turns until a value set by a callback, or an intent it observes, appears.
 */
package com.elsanor.mobifitnessdemo.jobs.start

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.activity.SplashActivity
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.fragment.ProfileNewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A signed-in launch with the app's own threads: the timetable sync runs beside the screens that read the database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class SignedInLaunchJobsTest {

    /**
     * Started per test instance and stopped in tearDown; no immediate schedulers are installed, so
     * the app keeps its own threads.
     */
    private val server = AppRunner.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun afterTheLaunchsTimetableSyncTheNotificationInboxLoads() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        AppRunner.launch()

        // Stays null until the subscription delivers, which is the condition idleUntil waits for.
        var inbox: List<Long>? = null
        AppRunner.singleton<NotificationLogic>().getServerNotifications(false).subscribe { list -> inbox = list.map { it.id } }
        idleUntil { inbox != null }

        // The ids are expected in descending order.
        assertEquals(listOf(303L, 302L, 301L), inbox)
    }

    @Test
    fun loggingOutFromTheProfileRestartsTheAppSignedOut() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val main = AppRunner.launch().first()
        // The profile screen is built from a screen intent created by the launched main activity.
        val profile = Robolectric.buildActivity(DesignActivity::class.java, main.createScreenIntent("profile")).setup().get()
        val fragment = profile.supportFragmentManager.fragments.filterIsInstance<ProfileNewFragment>().single()

        // Picking the logout item is expected to open a confirmation dialog.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.menu_logout))
        // Idling lets the dialog appear before the latest dialog is fetched and its positive
        // button pressed.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var restart: Intent? = null
        // Robolectric removes an intent from the started-activity list when it is read, so the
        // condition saves it into restart as soon as it appears.
        idleUntil { shadowOf(profile).nextStartedActivity?.also { restart = it } != null }

        assertEquals(SplashActivity::class.java.name, restart?.component?.className)
        assertFalse(AppRunner.singleton<AccountLogic>().isLoggedIn())
        // A fresh launch after logout is expected to open the start screen, which shows the
        // sign-in label.
        val start = AppRunner.launch().first() as DesignActivity
        assertEquals("startscreen", start.getScreenName())
        assertTrue(AppRunner.screenTexts(start).contains("Войти"))
    }

    /** Lets the main looper run, as the app's own threads hand their results to it, until [done] or 20 s. */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline is 20 s; when it passes the loop just ends, and the caller's asserts report
        // the failure.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round advances the main looper's clock by 50 ms, running work posted to it,
            // then sleeps 50 ms of real time so the background threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }
}
