/*
 * Runs the About and test-panel presenters against the test application's singletons, using
 * hand-written views that count callbacks and keep the last model. QuietView ignores snackbars and
 * keeps errors in a list. The timer test uses a TestScheduler as the computation scheduler, so
 * only advanceTimeBy moves time forward. The panel tests start a stub server, point the app at it
 * and run launch updates before building TestPanelPresenterImpl. One switches the host type and
 * checks that the new host is stored and the access token cleared. The other turns test mode on
 * and checks that the stored ETags are deleted.
 */
package com.elsanor.mobifitnessdemo.jobs.loyalty

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AboutPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.TestPanelPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.AboutView
import com.elsanor.mobifitnessdemo.mvp.view.TestPanelView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TestPanelViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class AboutAndTestPanelJobsTest {

    /**
     * Only the schedulers are reset here, because each test installs its own.
     */
    @After
    fun tearDown() = resetSchedulers()

    /**
     * Base for both test views: it gives a no-op body to every snackbar method, so the subclasses
     * only implement their screen's callbacks.
     */
    private abstract class QuietView : MvpView {
        val errors = mutableListOf<Throwable>()
        override fun showSnackbar(messageResId: Int) = Unit
        override fun showSnackbar(titleResId: Int, message: String) = Unit
        override fun showSnackbarWithDescription(message: String, description: String) = Unit
        override fun onError(throwable: Throwable) { errors += throwable }
    }

    private class About : QuietView(), AboutView {
        /**
         * Counts showTestPanel calls, so the test can tell "not opened" from "opened once".
         */
        var panels = 0
        override fun showTestPanel() { panels++ }
    }

    @Test
    fun holdingTheAboutScreenSevenSecondsOpensTheTestPanel() {
        val clock = TestScheduler()
        // Timers run on the virtual clock, so the seven-second hold takes no real time.
        useImmediateSchedulers(computation = clock)
        val presenter = AboutPresenterImpl(AppRunner.singleton())
        val view = About()
        presenter.attach(view)

        presenter.startTimer()
        clock.advanceTimeBy(6900, TimeUnit.MILLISECONDS)
        // Stopping at 6.9 s, then advancing 10 s more, shows that the stopped hold leaves no
        // pending timer that would open the panel late.
        presenter.stopTimer()
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(0, view.panels)

        // A new hold counts from zero: the 7 s here are enough alone, not added to the earlier 6.9
        // s.
        presenter.startTimer()
        clock.advanceTimeBy(7, TimeUnit.SECONDS)
        assertEquals(1, view.panels)
    }

    /**
     * The view supplies the host choices as a map from a host type name to a host.
     */
    private class Panel(override val hosts: Map<String, String>) : QuietView(), TestPanelView {
        var model: TestPanelViewModel? = null
        var restarts = 0
        var etagsCleared = 0
        override fun onDataChanged(data: TestPanelViewModel) { model = data }
        override fun onRestartPrepared() { restarts++ }
        override fun onETagsClearSuccessful() { etagsCleared++ }
    }

    @Test
    fun testPanelSwitchesTheServerAndSignsOut() {
        useImmediateSchedulers()
        // The server is started inside try, so finally stops it even when an assertion fails.
        val server = AppRunner.startServer()
        try {
            AppRunner.pointAppAt(server)
            AppRunner.login(server, "79001234567")
            // Launch updates run before loadData, so the panel has club data to report.
            AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
            val presenter = TestPanelPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
                AppRunner.singleton(), RuntimeEnvironment.getApplication())
            val view = Panel(mapOf("local" to server.host, "demo" to "demo.mobifitness.ru"))
            presenter.attach(view)

            presenter.loadData()
            // The host type reads "local" because the app points at server.host, which the view's
            // map labels "local".
            assertEquals("local", view.model!!.hostType)
            // The club line starts with the club id 1 followed by a space.
            assertTrue(view.model!!.club.startsWith("1 "))

            // Switching to "demo" must prepare one restart, store that host in ServerPrefs and
            // clear the access token, which signs the user out.
            presenter.setHostType("demo")
            assertEquals(1, view.restarts)
            assertEquals("demo.mobifitness.ru", AppRunner.singleton<ServerPrefs>().host)
            assertTrue(AppRunner.singleton<ServerPrefs>().accessToken.isNullOrEmpty())
        } finally {
            server.stop()
        }
    }

    @Test
    fun testingModeSwitchForgetsTheETags() {
        useImmediateSchedulers()
        val server = AppRunner.startServer()
        try {
            AppRunner.pointAppAt(server)
            AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
            val db = AppRunner.singleton<DatabaseHelper>()
            // ETags must exist after the launch updates, so the zero count checked later proves a
            // deletion.
            assertTrue(db.etagDao.countOf() > 0)
            val presenter = TestPanelPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
                db, RuntimeEnvironment.getApplication())
            val view = Panel(mapOf("local" to server.host))
            presenter.attach(view)

            // Test mode is set before loadData, so the loaded model already reports the checkbox
            // as checked.
            presenter.testModeSet(true)
            presenter.loadData()
            assertTrue(view.model!!.testModeChecked)
            assertEquals(1, view.etagsCleared)
            assertEquals(0L, db.etagDao.countOf())
        } finally {
            server.stop()
        }
    }
}
