/*
 * Runs the app's loyalty features in Robolectric against a stub server and checks what the
 * customer sees: points balance and history, ways to earn points, the daily share reward, prizes,
 * the club pass and card barcode, the barrier gate and friend promo codes. Each test class
 * instance starts its own server. setUp and tearDown switch the app's schedulers around every
 * test, so each blocking single() call and each read of view state right after loadData sees
 * finished work. signIn connects the app to the server, logs in customer c1 by phone and runs the
 * launch updates.
 */
package com.elsanor.mobifitnessdemo.jobs.loyalty

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.fieldtype.PointsHistoryDirection
import com.elsanor.mobifitnessdemo.domain.model.datasource.BarrierGateDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PointsGettingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.PointsGettingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PointsGettingViewState
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.fragment.PointsGettingFragment
import com.elsanor.mobifitnessdemo.utils.getParamId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class LoyaltyJobsTest {

    /**
     * JUnit 4 creates a new instance for each test method, so this initializer gives every test a
     * fresh server whose store has not been changed by other tests.
     */
    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        // Schedulers are restored before the server stops, so the next test class does not inherit
        // immediate schedulers even if stopping the server throws.
        resetSchedulers()
        server.stop()
    }

    /**
     * The order matters: the app must point at the server before login can reach it, and launch
     * updates run after login so they load the signed-in customer's data. The returned
     * AccountLogic is the app-wide singleton, so its cache is shared with every other logic class
     * the test resolves.
     */
    private fun signIn(): AccountLogic {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        return AppRunner.singleton()
    }

    @Test
    fun pointsBalanceComesWithTheAccount() {
        val balance = signIn().getAccountSettings().toBlocking().single().balance
        // A delta of 0.0 makes these exact comparisons: credits is the spendable 420 and
        // totalCredits the 1320 earned overall.
        assertEquals(420.0, balance.credits.toDouble(), 0.0)
        assertEquals(1320.0, balance.totalCredits.toDouble(), 0.0)
    }

    @Test
    fun pointsHistoryListsOperationsNewestFirst() {
        val history = signIn().getPointsHistory().toBlocking().single()
        // Newest first means the OUT exchange for the bottle comes before the older IN credit for
        // a friend's purchase, and the directions list follows the same order.
        assertEquals(listOf("Обмен на фирменную бутылку", "Друг купил абонемент"), history.map { it.comment })
        assertEquals(listOf(PointsHistoryDirection.OUT, PointsHistoryDirection.IN), history.map { it.direction })
    }

    @Test
    fun howToGetPointsListsTheWaysCheapestFirstToAGuestToo() {
        // There is no login here, so this checks that the list of ways to earn is served to a
        // guest, ordered by credits ascending (10, 50, 300).
        AppRunner.pointAppAt(server)
        val info = AppRunner.singleton<AccountLogic>().getPointsInfo().toBlocking().single()
        assertEquals(listOf("checkin", "share_app", "friend"), info.map { it.code })
        assertEquals(listOf(10.0, 50.0, 300.0), info.map { it.credits })
    }

    @Test
    fun sharingEarnsPointsOncePerDay() {
        val logic = signIn()
        // The first share of the day adds 50 points: 420 + 50 = 470. Both the returned settings
        // and the cached settings must show 470, so addPoints has to refresh the cache as well as
        // return the result.
        val added = logic.addPoints("share_app", null).toBlocking().single()
        assertEquals(50, added.points)
        assertEquals(470.0, added.settings.balance.credits.toDouble(), 0.0)
        assertEquals(470.0, logic.getSettingsFromCache().balance.credits.toDouble(), 0.0)

        // A second share on the same day must fail. The blocking call wraps the error in a
        // RuntimeException whose cause is the ApiException from the server.
        try {
            logic.addPoints("share_app", null).toBlocking().single()
            fail("points were added twice")
        } catch (e: RuntimeException) {
            assertTrue(e.cause is ApiException)
        }
        // The rejected call must leave the cached balance at 470, not add 50 again.
        assertEquals(470.0, logic.getSettingsFromCache().balance.credits.toDouble(), 0.0)
    }

    @Test
    fun prizesOfTheClubAreListedAndRequested() {
        signIn()
        val prizes = AppRunner.singleton<ClubLogic>().prizes.toBlocking().single()
        assertEquals(listOf("Фирменная бутылка", "Гостевой визит"), prizes.map { it.title })
        // The prize list keeps the server's order, so index 0 is the bottle that costs 300
        // credits.
        assertEquals(300.0, prizes[0].credits, 0.0)

        // sendPrizeForm returns true, and the server records exactly one form. Its customerId
        // shows the request was sent for the signed-in customer c1.
        assertTrue(AppRunner.singleton<FormLogic>().sendPrizeForm(prizes[0].id).toBlocking().single())
        val form = server.store.forms.single()
        assertEquals("c1", form.get("customerId").asString)
    }

    @Test
    fun clubPassAndCardBarcodeShowTheCustomersCard() {
        val logic = signIn()
        // The pass code starts with the customer's card number 100001 and a dash; only that prefix
        // is checked, so whatever follows the dash may vary.
        val pass = logic.getClubPass("").toBlocking().single()
        assertTrue(pass.code!!.startsWith("100001-"))
        assertEquals("0451A2B3C4", logic.getCardBarcode().toBlocking().single().value)
    }

    @Test
    fun barrierGateOpensForTheCustomersCard() {
        signIn()
        val gate = AppRunner.singleton<BarrierGateDataSource>()
        // A single data source instance is reused, and each setArgs call replaces the pair that
        // later getBarrierProperties and openBarrier calls use.
        gate.setArgs("1", "100001")
        assertTrue(gate.getBarrierProperties().toBlocking().single().isBarrierGate)
        val access = gate.openBarrier().toBlocking().single()
        // access.message is used as the assertion message, so a refusal reports the server's
        // reason.
        assertTrue(access.message, access.grantAccess)

        // a foreign card is refused; a club without a gate has nothing to open
        gate.setArgs("1", "999999")
        assertFalse(gate.openBarrier().toBlocking().single().grantAccess)
        gate.setArgs("2", "100001")
        assertFalse(gate.getBarrierProperties().toBlocking().single().isBarrierGate)
    }

    /**
     * A minimal view that keeps only the last state the presenter delivers; RecordingView supplies
     * the remaining view callbacks.
     */
    private class GettingView : RecordingView(), PointsGettingView {
        var state = PointsGettingViewState()
        override fun onDataLoaded(data: PointsGettingViewState) { state = data }
    }

    @Test
    fun inviteAFriendShowsTheCustomersCodeAndThePointsItBrings() {
        signIn()
        // The presenter's dependency comes from the app-wide singletons, so it sees the session
        // set up by signIn.
        val presenter = PointsGettingPresenterImpl(AppRunner.singleton())
        val view = GettingView()
        presenter.attach(view)
        presenter.loadData(true)
        assertEquals("ELENA10", view.state.promoCode?.code)
        // friendPoints is a display string. It carries the 300 credits of the friend entry from
        // the earning list, not a number.
        assertEquals("300", view.state.friendPoints)
    }

    @Test
    fun promoCodesForFriendsAreListedFromTheProfileAndOneIsOpened() {
        signIn()
        // The screen flow below uses real activities and polling helpers, so the immediate
        // schedulers are dropped before the profile screen is opened.
        resetSchedulers()
        // The chain is profile screen, then the friend promo code list, then the screen for one
        // code. Each Screens.next takes the activity started from the previous one.
        val profile = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_PROFILE))
        Screens.tap(Screens.waitForText(profile, "Промокоды для друзей"))
        val list = Screens.next(profile)
        Screens.tap(Screens.waitForText(list, "ELENAGUEST"))
        // The opened screen must host exactly one PointsGettingFragment. Its arguments carry the
        // tapped code as the param id, which is how that fragment learns which code to show.
        val code = Screens.next(list).supportFragmentManager.fragments.filterIsInstance<PointsGettingFragment>().single()
        assertEquals("ELENAGUEST", code.arguments?.getParamId())
    }
}
