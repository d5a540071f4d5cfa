/*
 * Checks the points, referral code list and points-getting presenters against reflective fakes of
 * AccountLogic and FranchisePrefs that serve one fixed account. The points test feeds account
 * settings straight into createViewModel, while the list and getting tests attach a recording view
 * and read the last state it received. Features and the referral flag are passed per call to
 * franchisePrefs, so one test can build presenters for several franchise configurations.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.api.models.Balance
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.api.models.Features
import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.PointsCode
import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import com.elsanor.mobifitnessdemo.domain.model.dto.Status
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PresentersTestKit.notExpected
import com.elsanor.mobifitnessdemo.mvp.view.PointsGettingView
import com.elsanor.mobifitnessdemo.mvp.view.ReferralCodeListView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PointsGettingViewState
import com.elsanor.mobifitnessdemo.mvp.viewstate.PromoCodeListViewState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class LoyaltyPresentersTest {

    /**
     * Deliberately out of threshold order; the expected level 2 of 3 for Серебро means the
     * presenter ranks statuses by points: Бронза 100, Серебро 500, Золото 1000.
     */
    private val statuses = listOf(Status("2", "Серебро", 500), Status("1", "Бронза", 100), Status("3", "Золото", 1000))

    /**
     * Answers four FranchisePrefs methods; any other name goes to notExpected.
     */
    private fun franchisePrefs(features: Features, referral: Boolean = false) = fake<FranchisePrefs> { name, _ ->
        when (name) {
            "getFeatures" -> features
            "getStatuses" -> statuses
            "getLoyaltyText" -> "Баллы за каждое посещение"
            "hasReferralProgram" -> referral
            else -> notExpected(name)
        }
    }

    private val customer = Customer(firstName = "Анна", lastName = "Петрова").apply {
        // The first code is empty and is expected to be left out of every list, so ANNA10 becomes
        // the first usable code.
        referralCodes = listOf(ReferralCode("Друзьям", ""), ReferralCode("Друзьям", "ANNA10"), ReferralCode("Коллегам", "ANNA20"))
    }
    /**
     * 120 is the spendable balance shown as pointsBalance; 700 is the running total that decides
     * the status.
     */
    private val account = AccountSettings(balance = Balance(credits = 120, totalCredits = 700), customer = customer)

    /**
     * Both settings methods serve the same account; the points info gives 5 credits for a VK share
     * and 50 for sharing the promo code.
     */
    private val accountLogic = fake<AccountLogic> { name, _ ->
        when (name) {
            "getAccountSettings", "getSettingsDbFirst" -> Observable.just(account)
            "getPointsInfo" -> Observable.just(listOf(
                    PointsInfo().apply { code = PointsCode.CODE_SHARE_TO_VK; credits = 5.0 },
                    PointsInfo().apply { code = PointsCode.CODE_SHARE_PROMO_CODE; credits = 50.0 }
            ))
            else -> notExpected(name)
        }
    }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun pointsShowTheStatusReachedAndWhatIsLeftToTheNextOne() {
        val presenter = PointsPresenterImpl(accountLogic, franchisePrefs(Features(bonusesEnabled = true, statusesEnabled = true, prizesEnabled = true)))

        // With a total of 700, Серебро is reached at 500 and the next status is Золото at 1000, so
        // 1000 − 700 = 300 is left and progress is 700 / 1000 = 0.7.
        val model = presenter.createViewModel(account)
        assertEquals("Серебро", model.statusTitle)
        assertEquals(2, model.level)
        assertEquals(3, model.levelsCount)
        assertEquals("Золото", model.nextLevelStatusTitle)
        assertEquals(1000, model.pointsNextLevel)
        assertEquals(300, model.pointsLeftForNextLevel)
        assertEquals(0.7f, model.levelProgress, 0.001f)
        assertEquals(120.0, model.pointsBalance, 0.0)
        assertTrue(model.statusEnabled && model.pointsHistoryEnabled && model.prizesEnabled)

        // past the last status the progress is full; without statuses enabled nothing of them is shown
        val top = presenter.createViewModel(account.copy(balance = Balance(10, 1500)))
        // With a total of 1500, above the highest threshold of 1000, the top status is held,
        // progress is capped at 1 and nothing is left.
        assertEquals("Золото", top.statusTitle)
        assertEquals(1f, top.levelProgress, 0f)
        assertEquals(0, top.pointsLeftForNextLevel)
        // Default Features with a referral program: status and history are off, while points
        // getting follows the referral flag.
        val plain = PointsPresenterImpl(accountLogic, franchisePrefs(Features(), referral = true)).createViewModel(account)
        assertFalse(plain.statusEnabled || plain.pointsHistoryEnabled)
        assertTrue(plain.pointsGettingEnabled)
    }

    private class CodesView : RecordingView(), ReferralCodeListView {
        var state = PromoCodeListViewState()
        val opened = mutableListOf<String>()
        override fun onDataLoaded(data: PromoCodeListViewState) { state = data }
        override fun navigateToGetPoint(code: String) { opened += code }
    }

    @Test
    fun referralCodesListTheCustomersCodesAndOpenTheChosenOne() {
        val presenter = ReferralCodeListPresenterImpl(accountLogic)
        val view = CodesView()
        presenter.attach(view)
        presenter.loadData()
        // The empty code is dropped and the rest keep their order; loading is expected to end once
        // the data arrives.
        assertEquals(listOf("ANNA10", "ANNA20"), view.state.items.map { it.code })
        assertFalse(view.state.isLoading)

        // The index counts positions in the filtered list, so 1 opens ANNA20; 5 is past the end
        // and is expected to open nothing.
        presenter.onReferralCodeSelected(1)
        presenter.onReferralCodeSelected(5)
        assertEquals(listOf("ANNA20"), view.opened)
    }

    private class GettingView : RecordingView(), PointsGettingView {
        var state = PointsGettingViewState()
        override fun onDataLoaded(data: PointsGettingViewState) { state = data }
    }

    @Test
    fun pointsGettingShowsTheCodeAndThePointsAFriendBrings() {
        val presenter = PointsGettingPresenterImpl(accountLogic)
        val view = GettingView()
        presenter.attach(view)

        // true asks for the points as well: the first non-empty code is shown, and the 50.0
        // credits for sharing it appear as "50".
        presenter.loadData(true)
        assertEquals("ANNA10", view.state.promoCode?.code)
        assertEquals("50", view.state.friendPoints)

        // with the bonuses off the points are not asked for
        presenter.loadData(false)
        assertEquals("", view.state.friendPoints)
        assertFalse(view.state.isLoading)
    }
}
