/*
 * Checks the club screens against the test server: the club list with search, distance sorting and
 * choosing a default, the details of a single club, and the load figure for the club in use. Each
 * test logs in first, builds its presenter from the app's singletons and captures the latest model
 * in an anonymous view. SilentView turns any onError into an AssertionError, so a failed load
 * stops the test at once instead of being recorded for later. Schedulers are immediate, so each
 * presenter call has reached the view when it returns.
 */
package com.elsanor.mobifitnessdemo.jobs.schedule

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubLoadInfoPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.ClubLoadInfoView
import com.elsanor.mobifitnessdemo.mvp.view.ClubView
import com.elsanor.mobifitnessdemo.mvp.view.ClubsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.Item
import java.time.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class ClubJobsTest {

    /**
     * A new server per test instance; tearDown stops it.
     */
    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /**
     * Open so that each test's anonymous view can extend it; throwing from onError makes any error
     * reported to the view fail the test.
     */
    private open class SilentView : RecordingBlockingView() {
        override fun onError(throwable: Throwable) = throw AssertionError(throwable)
    }

    @Test
    fun clubsAreListedSearchedAndOneIsPickedAsDefault() {
        val view = object : SilentView(), ClubsView {
            var model = ClubListViewModel()
            override fun onDataLoaded(model: ClubListViewModel) { this.model = model }
            // Records the default choice in the shared events list as "default <id>", so both the
            // count and the id can be asserted.
            override fun onDefaultClubSet(clubId: Long) { events.add("default $clubId") }
        }
        val presenter = ClubsPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton<PinnableInfoControllerImpl>(), AppRunner.singleton())
        presenter.attach(view)
        // An empty filter lists every club.
        presenter.loadClubs("")
        // Flattens the groups into titles in display order, so the assertions check both
        // membership and order.
        fun titles() = view.model.groups.flatMap { group -> group.items.map { it.title } }
        assertEquals(listOf("Ева на Тверской", "Ева на Соколе"), titles())
        // single() requires the first group to hold exactly one club, and that club must be
        // flagged as the default.
        assertTrue(view.model.groups.first().items.single().isDefault)

        // A lowercase query matches a capitalised title, so the search ignores case and matches
        // substrings, at least for this text.
        presenter.setFilter("сокол")
        assertEquals(listOf("Ева на Соколе"), titles())

        // The filter is cleared first, so both clubs are present when they are sorted by distance.
        presenter.setFilter("")
        // Giving a location switches the sort type to distance.
        presenter.setCustomerLocation(LatLngLocation(55.8000, 37.5200))
        assertEquals("sort_by_distance", view.model.sortType)
        // distance!! throws if any club lacks a distance once a location is known; the map is
        // passed as the message, so a failure prints every distance.
        val distances = view.model.groups.flatMap { it.items }.associate { it.title to it.distance!!.toDouble() }
        assertTrue(distances.toString(), distances.getValue("Ева на Соколе") < 1000 && distances.getValue("Ева на Тверской") > 5000)

        // Setting the default sends one view event and updates the customer's club id on the
        // server; the empty second argument is passed as is.
        presenter.setDefaultClub(2, "")
        assertEquals(listOf("default 2"), view.events)
        assertEquals(2L, server.store.customers["c1"]!!.clubId)
    }

    @Test
    fun clubDetailsShowTheClubsContactsAndHours() {
        val view = object : SilentView(), ClubView {
            var model = ClubDetailsViewModel.EMPTY
            override fun onDataLoaded(data: ClubDetailsViewModel) { model = data }
            override fun onRecordPrepared() = Unit
        }
        val presenter = ClubPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton())
        presenter.attach(view)
        // The club id is passed as a string.
        presenter.loadClub("2")

        val club = view.model
        assertEquals("Ева на Соколе", club.title)
        assertEquals("Ленинградский пр-т, 74", club.address)
        assertEquals("+74957654321", club.phone)
        assertEquals("sokol@eva-fitness.example", club.email)
        assertEquals("Ежедневно 07:00–23:00", club.workingHours)
        // Latitude is a double, so it is compared within a 1e-6 tolerance.
        assertEquals(55.8050, club.location.lat, 1e-6)
    }

    @Test
    fun clubLoadShowsTheShareOfPlacesTakenNow() {
        // Saves club 1 locally as the default, so the load presenter reads the figure for that
        // club.
        AppRunner.singleton<ClubLogic>().saveDefaultClubInfoLocally(1).toBlocking().single()
        // Removes every class of club 1, so the class added below is the only one that counts.
        server.store.items.values.removeAll { it.clubId == 1L }
        // Started ten minutes ago with a length of 60, the length unit being minutes as elsewhere
        // in these tests, so the class is in progress now.
        val running = Item("now", 1, OffsetDateTime.now().minusMinutes(10), 60, "w1", "t1", "r1", 40, JsonObject())
        // Adds 28 placeholder customers, keys x0 to x27 with empty values, to fill part of its
        // places.
        repeat(28) { running.customers["x$it"] = "" }
        server.store.items[running.id] = running
        val loads = mutableListOf<String>()
        val view = object : SilentView(), ClubLoadInfoView {
            override fun onDataLoaded(loadLevel: Int, value: String) { loads.add("$loadLevel:$value") }
        }
        val presenter = ClubLoadInfoPresenterImpl(AppRunner.singleton(), AppRunner.singleton())
        presenter.attach(view)
        presenter.loadData()

        // Exactly one callback arrives, with level 1 and value "50" for this fill.
        assertEquals(listOf("1:50"), loads)
    }
}
