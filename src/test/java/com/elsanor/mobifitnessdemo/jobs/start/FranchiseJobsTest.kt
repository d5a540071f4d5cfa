/*
 * Runs the franchise, drawer-menu and default-club flows of the app's logic singletons against a
 * local test server under Robolectric, blocking on each Rx result. Each test points the app at its
 * own server first, then reads the outcome from the prefs singletons or from the server's customer
 * store. Immediate schedulers are installed before every test and reset after it, and the server
 * is stopped after that reset.
 */
package com.elsanor.mobifitnessdemo.jobs.start

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseSelectionLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class FranchiseJobsTest {

    /**
     * JUnit builds one instance per test method, so each test gets a newly started server, and
     * tearDown stops it.
     */
    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun choosingCountryCityAndFranchiseStoresTheFranchise() {
        // Every test does this before fetching a logic singleton, so their requests reach this
        // test's server.
        AppRunner.pointAppAt(server)
        val logic = AppRunner.singleton<FranchiseSelectionLogic>()

        // only countries that have cities are offered
        val countries = logic.getCountries().toBlocking().single()
        assertEquals(listOf("Россия"), countries.map { it.title })

        // The country id goes in as a string, and setCountry is awaited before the cities are
        // read, because the cities checked are those of the chosen country.
        logic.setCountry(countries.single().id.toString()).toBlocking().single()
        // first() takes the first emission and, unlike single(), does not wait for the stream to
        // end.
        assertEquals(listOf("Москва", "Казань"), logic.getCities().toBlocking().first().map { it.title })

        // the franchise list is asked for with a signed request
        logic.setCity("10").toBlocking().single()
        // The chosen city must list exactly one franchise, or single() on the list fails.
        val franchise = logic.getFranchises().toBlocking().first().single()
        assertEquals("eva725575", franchise.code)

        // Choosing by code is expected to store both the franchise code and the chosen city's
        // title in ServerPrefs.
        logic.setFranchise(franchise.code).toBlocking().single()
        val serverPrefs = AppRunner.singleton<ServerPrefs>()
        assertEquals("eva725575", serverPrefs.franchiseCode)
        assertEquals("Москва", serverPrefs.city)
    }

    @Test
    fun drawerMenuListsTheFranchisesItemsInItsOrder() {
        AppRunner.pointAppAt(server)
        // The launch updates are run and awaited once before the navigation items are read from
        // FranchisePrefs.
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()

        // the main menu by its order, then the secondary one
        val items = AppRunner.singleton<FranchisePrefs>().navigationItems.sorted()
        // There are 25 items in all; only the first three and last six are checked by action.
        assertEquals(25, items.size)
        assertEquals(listOf("home", "timetable", "myschedule"), items.take(3).map { it.action })
        assertEquals(listOf("referralprogram", "feedback", "call", "howtogetpoints", "custompage", "about_app"),
            items.takeLast(6).map { it.action })
        assertEquals("Правила клуба", items.first { it.action == "custompage" }.title)
    }

    @Test
    fun choosingADefaultClubSavesItOnTheServerAndInTheApp() {
        AppRunner.pointAppAt(server)
        // Signs in as a test customer so that setDefaultClub acts for a signed-in account.
        AppRunner.login(server, "79001234567")
        // Both club tests load and await the club list before any default club is set.
        AppRunner.singleton<ClubLogic>().clubs.toBlocking().single()
        val accountLogic = AppRunner.singleton<AccountLogic>()
        val clubPrefs = AppRunner.singleton<ClubPrefs>()

        // for a family member only their club changes, not the app's default
        accountLogic.setDefaultClub(2L, "c2").toBlocking().single()
        // Passing a customer id moves only that customer on the server: c2 goes to club 2, the
        // signed-in c1 stays on club 1 and ClubPrefs keeps its id.
        assertEquals(2L, server.store.customers["c2"]!!.clubId)
        assertEquals(1L, server.store.customers["c1"]!!.clubId)
        assertFalse(clubPrefs.id == 2L)

        // Without a customer id the signed-in customer moves, and ClubPrefs and the cached
        // settings follow; the settings keep the id as the string "2".
        accountLogic.setDefaultClub(2L).toBlocking().single()
        assertEquals(2L, server.store.customers["c1"]!!.clubId)
        assertEquals(2L, clubPrefs.id)
        assertEquals("Ева на Соколе", clubPrefs.title)
        assertEquals("2", accountLogic.getSettingsFromCache().defaultClubId)
    }

    @Test
    fun aGuestsClubChoiceIsKeptInTheApp() {
        AppRunner.pointAppAt(server)
        // No login here, so this covers a guest; only the app-side choice is checked.
        AppRunner.singleton<ClubLogic>().clubs.toBlocking().single()

        AppRunner.singleton<AccountLogic>().setDefaultClub(2L).toBlocking().single()

        assertEquals(2L, AppRunner.singleton<ClubPrefs>().id)
    }
}
