/*
 * Covers account jobs: asking for missing profile fields, logging out, deleting the account,
 * leaving the franchise, and a signed-in launch. Unlike the shop tests, setUp only switches the
 * schedulers; each test points the app at its server and signs in itself, some after running the
 * launch updates. Views extend RecordingBlockingView, whose events list keeps callbacks in arrival
 * order, so each assertion on it also proves that nothing else was reported. The server's store is
 * read directly to check what the app changed there.
 */
package com.elsanor.mobifitnessdemo.jobs.start

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.CustomerField
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldViewModel
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NavigationPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NavigationView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileOldPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileRefillingPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldView
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRefillingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRefillingViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.utils.ProfileUtils
import com.elsanor.mobifitnessdemo.utils.info.InfoId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class AccountJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    @Test
    fun missingRequiredProfileFieldsAreAskedForAndSaved() {
        AppRunner.pointAppAt(server)
        // The launch updates run before login here, as they also do in the franchise test.
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        // A phone whose customer is found afterwards by customerByPhone.
        AppRunner.login(server, "79990000000")
        val view = RefillView()
        val presenter = ProfileRefillingPresenterImpl(AppRunner.singleton(), AppRunner.singleton())
        presenter.attach(view)

        presenter.loadData()
        // The model from the latest onDataLoaded that loadData caused.
        val fields = view.models.last().requiredFieldList
        // The field list doubles as the failure message.
        assertTrue(fields.toString(), fields.containsAll(listOf(InfoId.LAST_NAME, InfoId.FIRST_NAME, InfoId.BIRTHDAY_FRAME)))
        assertFalse(fields.contains(InfoId.MIDDLE_NAME))

        // Edits a copy of the loaded customer, keeping its other fields; the birthday is an ISO
        // date stored verbatim.
        val customer = view.models.last().customer.copy(firstName = "Анна", lastName = "Орлова", birthday = "1995-03-08")
        presenter.saveData(customer)
        // Saving must call finishWithSuccess once and nothing else.
        assertEquals(listOf("saved"), view.events)
        val profile = server.store.customerByPhone("79990000000")!!.profile
        assertEquals("Анна", profile.get("firstName").asString)
        assertEquals("1995-03-08", profile.get("birthday").asString)
    }

    @Test
    fun aMissingRequiredPassportPlaceAsksForTheProfile() {
        // A scheme where only passportPlace is set, as CustomerField(true, true); an empty
        // Customer lacks it, so an update is required.
        val scheme = CustomerScheme(CustomerScheme.Fields(passportPlace = CustomerField(true, true)))
        assertTrue(ProfileUtils.isCustomerDataUpdateRequired(AccountSettings(customer = Customer()), scheme))
    }

    @Test
    fun loggingOutEndsTheSessionAndForgetsTheCustomer() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val accountLogic = AppRunner.singleton<AccountLogic>()
        val view = ProfileView()
        val presenter = profilePresenter().also { it.attach(view) }

        presenter.logout()

        assertEquals(listOf("logged out"), view.events)
        assertFalse(accountLogic.isLoggedIn())
        // No session for c1 may survive on the server.
        assertTrue(server.store.sessions.values.none { it.customerId == "c1" })
    }

    @Test
    fun deletingTheAccountRemovesTheCustomerAndSignsOut() {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        val view = ProfileView()
        profilePresenter().also { it.attach(view) }.deleteAccount()

        assertEquals(listOf("logged out"), view.events)
        assertFalse(AppRunner.singleton<AccountLogic>().isLoggedIn())
        // The customer c1 is gone from the store.
        assertNull(server.store.customers["c1"])
    }

    @Test
    fun leavingTheFranchiseSignsOutAndForgetsItsSettingsAndClub() {
        AppRunner.pointAppAt(server)
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        AppRunner.login(server, "79001234567")
        // Records the app data reset as "reset".
        val view = object : RecordingBlockingView(), NavigationView {
            override fun onAppDataReset() {
                events.add("reset")
            }
        }
        NavigationPresenterImpl(AppRunner.singleton()).also { it.attach(view) }.onFranchiseChange()

        assertEquals(listOf("reset"), view.events)
        assertFalse(AppRunner.singleton<AccountLogic>().isLoggedIn())
        assertTrue(server.store.sessions.values.none { it.customerId == "c1" })
        assertFalse(AppRunner.singleton<FranchisePrefs>().hasData())
        // Both the franchise prefs and the default club are cleared.
        assertFalse(AppRunner.singleton<ClubPrefs>().isDefaultClubSet)
    }

    @Test
    fun signedInLaunchWithNoVisitToRateStaysOnTheMainScreen() {
        // Reset at the start because launching builds real activities.
        resetSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79007654321")

        val stack = AppRunner.launch()
        // The back stack holds just one activity, showing the start screen.
        assertEquals("startscreen", (stack.single() as DesignActivity).getScreenName())
    }

    /**
     * All six dependencies come from the app's singletons.
     */
    private fun profilePresenter() = ProfileOldPresenterImpl(AppRunner.singleton(), AppRunner.singleton(),
        AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton())

    /**
     * Keeps every model delivered, so tests read the latest one.
     */
    private class RefillView : RecordingBlockingView(), ProfileRefillingView {
        val models = mutableListOf<ProfileRefillingViewModel>()
        override fun onDataLoaded(data: ProfileRefillingViewModel) {
            models.add(data)
        }
        override fun finishWithSuccess() {
            events.add("saved")
        }
    }

    /**
     * Records only logout outcomes; deleting the account is also reported through onLogoutSuccess.
     */
    private class ProfileView : RecordingBlockingView(), ProfileOldView {
        override fun onDataLoaded(data: ProfileOldViewModel) = Unit
        override fun navigateToRenewCard(paramId: String) = Unit
        override fun navigateToDocuments(paramId: String) = Unit
        override fun onSaveSuccess() = Unit
        override fun onLogoutSuccess() {
            events.add("logged out")
        }
        override fun onLogoutFailure() {
            events.add("logout failed")
        }
    }
}
