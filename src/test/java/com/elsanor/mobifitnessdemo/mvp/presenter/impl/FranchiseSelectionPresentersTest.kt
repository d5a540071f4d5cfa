/*
 * Drives the three franchise-selection presenters against a real FranchiseSelectionLogicImpl whose
 * server API and customer properties are reflective fakes and whose ServerPrefsImpl is backed by
 * the Robolectric application. The fake API logs every call as "name(args)" into calls, so a test
 * can check which requests a presenter triggered. Choices made through one presenter go into the
 * shared logic and prefs, where the next presenter or an assertion reads them. Each test first
 * swaps Rx schedulers for immediate ones, so every load finishes before the following line runs.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import android.app.Application
import android.net.Uri
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.ServerResponse
import com.elsanor.mobifitnessdemo.api.network.json.CityJson
import com.elsanor.mobifitnessdemo.api.network.json.CountryJson
import com.elsanor.mobifitnessdemo.api.network.json.FranchiseShortJson
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.FranchiseSelectionLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.ServerPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.impl.ServerPrefsImpl
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCityListView
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCountryListView
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseListView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CityListViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CountryListViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FranchiseListViewModel
import com.elsanor.mobifitnessdemo.ui.dialog.QrScanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FranchiseSelectionPresentersTest {

    /**
     * Ordered log of fake server calls; joinToString renders the arguments, so "getCities(2)"
     * matches whether the id was passed as text or as a number.
     */
    private val calls = mutableListOf<String>()

    /**
     * Answers by method name; "getCounties" is matched exactly as the interface spells it, and any
     * name not listed fails through unexpected.
     */
    private val serverApi: ServerApi = fake { name, args ->
        calls.add("$name(${args.joinToString()})")
        // Only the id "15", compared as a string, finds a franchise in checkFranchise; any other
        // id yields an error Observable, which the QR test relies on for a refused code.
        when (name) {
            "getCounties" -> response(listOf(
                CountryJson(id = 1, isoCode = "RU", title = "Россия", code = "7"),
                CountryJson(id = 2, isoCode = "KZ", title = "Казахстан", code = "7")
            ))
            "getCities" -> response(listOf(CityJson(10, "Алматы"), CityJson(11, "Астана")))
            "getFranchises" -> response(listOf(
                FranchiseShortJson(100, "fit-almaty", "Фитнес Алматы", tags = listOf("бассейн")),
                FranchiseShortJson(101, "gym-almaty", "Зал на Абая", tags = listOf("единоборства"))
            ))
            "checkFranchise" ->
                if (args[0] == "15") response(FranchiseShortJson(15, "qr-club", "Клуб по QR"))
                else Observable.error(RuntimeException("not found"))
            else -> unexpected(name)
        }
    }

    /**
     * Answers isAggregatorEnabled with true and rejects every other call.
     */
    private val customerProperties: CustomerProperties = fake { name, _ ->
        if (name == "isAggregatorEnabled") true else unexpected(name)
    }

    /**
     * Real preferences rather than a fake, so the tests can read back the franchise code and city
     * the logic stores.
     */
    private val serverPrefs: ServerPrefs = ServerPrefsImpl(RuntimeEnvironment.getApplication())
    private val logic = FranchiseSelectionLogicImpl(serverApi, serverPrefs, customerProperties)

    /**
     * Installed before each test so loads finish synchronously; tearDown restores the defaults so
     * the hooks do not leak into other test classes.
     */
    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun countriesAreSearchedByTitleAndTheChosenOneLoadsItsCities() {
        val countryView = CountryView()
        val countries = FranchiseCountryListPresenterImpl(accountLogic(), logic)
        countries.attach(countryView)
        countries.loadData()
        // The filter has a leading space and is lower case, yet Казахстан is expected as the only
        // match, so the presenter is expected to trim it and ignore case.
        countries.setFilter(" казах")

        assertEquals(listOf("Казахстан"), countryView.model.items.map { it.title })
        // The item id is the country's numeric id 2 given as text.
        assertEquals("2", countryView.model.items.single().id)

        // Selecting the country is expected to request its cities at once and report success to
        // the view.
        countries.selectItem("2")
        assertTrue(calls.contains("getCities(2)"))
        assertEquals("selected", countryView.events.last())

        // A second presenter on the same logic sees the country chosen above and lists its two
        // cities in server order.
        val cityView = CityView()
        val cities = FranchiseCityListPresenterImpl(accountLogic(), logic)
        cities.attach(cityView)
        cities.loadData()
        assertEquals(listOf("Алматы", "Астана"), cityView.model.items.map { it.title })
    }

    @Test
    fun franchiseIsFoundByTagAndItsCodeIsStored() {
        // The returned Observables are subscribed so the choices take effect, and their results
        // are ignored; country 2 and city 10 set up the state the franchise list depends on.
        logic.setCountry("2").subscribe()
        logic.setCity("10").subscribe()
        val view = FranchisesView()
        val presenter = FranchiseListPresenterImpl(accountLogic(), logic)
        presenter.attach(view)
        presenter.loadData()
        // Differs in case from the tag "единоборства"; only franchise 101 carries that tag, so it
        // is the one expected match.
        presenter.setFilter("Единоборства")

        assertEquals(listOf("101"), view.model.items.map { it.id })

        // Choosing the franchise is expected to persist its code and the chosen city's title,
        // Алматы for id 10, in serverPrefs.
        presenter.selectItem("101")
        assertEquals("gym-almaty", serverPrefs.franchiseCode)
        assertEquals("Алматы", serverPrefs.city)
        assertEquals("selected", view.events.last())
    }

    @Test
    fun scannedFranchiseLinkAppliesTheFranchiseAndOtherCodesAreRefused() {
        val view = CountryView()
        val scanner = RecordingScanner()
        val presenter = FranchiseCountryListPresenterImpl(accountLogic(), logic)
        presenter.attach(view)

        // A link that is not a franchise link is expected only to resume scanning, without any
        // checkFranchise request.
        presenter.onQrCodeScanned(scanner, Uri.parse("https://example.com/promo"))
        assertEquals(listOf("resume"), scanner.events)
        assertFalse(calls.any { it.startsWith("checkFranchise") })

        // The id given as a query parameter is not applied: scanning resumes and the view gets no
        // "applied" event.
        presenter.onQrCodeScanned(scanner, Uri.parse("mobifitness://franchise?id=16"))
        assertEquals("resume", scanner.events.last())
        assertFalse(view.events.contains("applied"))

        // The path form with id 15 is the one the fake accepts; its code is stored, the scanner
        // dismissed and the view told.
        presenter.onQrCodeScanned(scanner, Uri.parse("mobifitness://franchise/15"))
        assertEquals("qr-club", serverPrefs.franchiseCode)
        assertEquals("dismiss", scanner.events.last())
        assertEquals("applied", view.events.last())
    }

    /**
     * Wraps a result as a changed-resource server response emitted once, the shape every fake API
     * method returns.
     */
    private fun <T> response(result: T) = Observable.just(ServerResponse.newChangedResourceResponse(result))

    /**
     * Keeps the last loaded model and records selection and QR application as event strings.
     */
    private class CountryView : RecordingBlockingView(), FranchiseCountryListView {
        var model = CountryListViewModel()
        override fun onDataLoaded(data: CountryListViewModel) {
            model = data
        }
        override fun onItemSelectSuccessful() {
            events.add("selected")
        }
        override fun onFranchiseApplied() {
            events.add("applied")
        }
    }

    private class CityView : RecordingBlockingView(), FranchiseCityListView {
        var model = CityListViewModel()
        override fun onDataLoaded(data: CityListViewModel) {
            model = data
        }
        override fun onItemSelectSuccessful() {
            events.add("selected")
        }
    }

    private class FranchisesView : RecordingBlockingView(), FranchiseListView {
        var model = FranchiseListViewModel()
        override fun onDataLoaded(data: FranchiseListViewModel) {
            model = data
        }
        override fun onItemSelectSuccessful() {
            events.add("selected")
        }
    }

    /**
     * Records each scanner command in order; the text passed to resumeScan is not kept.
     */
    private class RecordingScanner : QrScanner {
        val events = mutableListOf<String>()
        override fun dismissScanner() {
            events.add("dismiss")
        }
        override fun pauseScan() {
            events.add("pause")
        }
        override fun resumeScan(text: String) {
            events.add("resume")
        }
    }
}
