/*
 * Robolectric tests for the customer's services and service forms in the profile; each test starts
 * logged in, with the club list loaded from its own stub server. Presenters are built by hand from
 * the app's singletons, attached to small recording views and driven the way the screens drive
 * them. The views count callbacks and keep the latest view model, while RecordingBlockingView
 * supplies the error list. Screen args go through ArgsStorage and are handed over as the key it
 * returns. Sent forms are read back from the stub server's store through lastForm.
 */
package com.elsanor.mobifitnessdemo.jobs.profile

import android.os.Looper
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.model.dto.ProfileOldProlongateArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.BecomeMemberPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.FreezePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileOldProlongatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ServiceKitPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.BecomeMemberView
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import com.elsanor.mobifitnessdemo.mvp.view.FreezeView
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldProlongateView
import com.elsanor.mobifitnessdemo.mvp.view.ServiceKitView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.BecomeMemberViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldProlongateViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class ServiceJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        AppRunner.singleton<ClubLogic>().getClubs().toBlocking().single()
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /**
     * Reads the newest form the stub server received and fails the test when its code differs; it
     * returns the body for field checks.
     */
    private fun lastForm(code: String): JsonObject {
        val form = server.store.forms.last()
        assertEquals(code, form.get("code").asString)
        return form.getAsJsonObject("body")
    }

    /**
     * Counts each success callback and records the renewal keys and the thread the guest history
     * opened on, so tests can check what the presenter asked for.
     */
    private class KitView : RecordingBlockingView(), ServiceKitView {
        var model = ServiceDetailsViewModel.EMPTY
        var activated = 0
        var freezesCancelled = 0
        var renewed = 0
        val renewKeys = mutableListOf<String>()
        override fun onDataLoaded(data: ServiceDetailsViewModel) { model = data }
        override fun navigateToShopping(paramId: String) = Unit
        override fun shoppingSuccessful() = Unit
        override fun navigateToRenewCard(paramId: String) { renewKeys += paramId }
        override fun renewCardSuccessful() { renewed++ }
        override fun navigateToFutureFreeze(paramId: String) = Unit
        var guestsOpenedOn: Thread? = null
        override fun navigateToGuestVisitHistory(paramId: String) { guestsOpenedOn = Thread.currentThread() }
        override fun navigateToServiceVisitHistory(paramId: String) = Unit
        override fun onCancelFreezeSuccess() { freezesCancelled++ }
        override fun onActivateSuccess() { activated++ }
        override fun showRateDialog() = Unit
    }

    private data class OpenedKit(val presenter: ServiceKitPresenterImpl, val view: KitView, val key: String)

    /** The details of [serviceId], opened as the profile opens them. */
    private fun openKit(serviceId: String): OpenedKit {
        /**
         * The presenter receives only the key under which the args were stored.
         */
        val key = AppRunner.singleton<ArgsStorage>().putArgs(ServiceDetailsArgs(serviceId = serviceId)).toBlocking().single()
        val presenter = ServiceKitPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>()
        )
        val view = KitView()
        /**
         * The view is attached before setData, so the loaded details reach view.model; the tests
         * read it as soon as openKit returns.
         */
        presenter.attach(view)
        presenter.setData(key)
        return OpenedKit(presenter, view, key)
    }

    @Test
    fun aNotActivatedServiceIsActivatedFromItsDetails() {
        val (presenter, view) = openKit("srv3")
        assertEquals("Персональные тренировки ×5", view.model.title)
        assertEquals("По посещениям", view.model.priceType)
        assertTrue(view.model.isActivateAllowed)
        assertEquals(ActiveService.ServiceStatus.NOT_ACTIVE, view.model.status)
        assertFalse(view.model.isStatusPositive)

        // Activation must report success once and reload the details as active, with activation no
        // longer offered.
        presenter.activate()
        assertEquals(1, view.activated)
        assertEquals(ActiveService.ServiceStatus.ACTIVE, view.model.status)
        assertFalse(view.model.isActivateAllowed)
        assertTrue(view.errors.isEmpty())

        // a second activation is refused by the club and shown as an error
        presenter.activate()
        assertEquals(1, view.activated)
        assertEquals(1, view.errors.size)
    }

    @Test
    fun theGuestVisitsOpenFromTheDetailsOnTheMainThread() {
        val (presenter, view) = openKit("srv3")
        // the app's own threads: storage work in the background, the view on the main thread
        resetSchedulers()
        // With real schedulers the navigation arrives later, so the test polls until the view
        // records a thread and then requires it to be the main looper's.
        presenter.selectGuestVisitHistory()
        Screens.waitUntil("guest visits") { view.guestsOpenedOn != null }
        assertSame(Looper.getMainLooper().thread, view.guestsOpenedOn)
    }

    /**
     * Records each freeze result in call order.
     */
    private class QuickFreezeView : RecordingBlockingView(), FreezeView {
        val finished = mutableListOf<Boolean>()
        override fun onFreezeFinished(success: Boolean) { finished += success }
    }

    @Test
    fun aPackageIsFrozenFromTheQuickDialogAndTheFreezeCancelled() {
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        val (presenter, view, key) = openKit("srv2")
        // without planned freezes the details offer the quick dialog
        assertTrue(view.model.isFreezeAllowed)
        assertFalse(view.model.isFutureFreezeAllowed)

        // A separate presenter stands in for the quick freeze dialog and reports through
        // onFreezeFinished.
        val freeze = FreezePresenterImpl(AppRunner.singleton(), AppRunner.singleton())
        val dialog = QuickFreezeView()
        freeze.attach(dialog)
        // Freezes srv2 for the details' minimum number of days.
        freeze.freeze("srv2", view.model.freezeMinDays, "")
        assertEquals(listOf(true), dialog.finished)
        // The details are reloaded with the same key to see the new status, and the frozen period
        // must end two days from today.
        presenter.setData(key)
        assertEquals(ActiveService.ServiceStatus.FROZEN, view.model.status)
        assertEquals(LocalDate.now().plusDays(2), view.model.statusEndDate!!.toLocalDate())

        // Cancelling must report success and, after another reload, leave the package active with
        // no errors along the way.
        presenter.cancelFreeze()
        assertEquals(1, view.freezesCancelled)
        presenter.setData(key)
        assertEquals(ActiveService.ServiceStatus.ACTIVE, view.model.status)
        assertTrue(view.errors.isEmpty())
    }

    private class SuspendView : RecordingBlockingView(), FormView {
        var model = FormViewModel.EMPTY
        var sent = 0
        override fun onDataLoaded(data: FormViewModel) { model = data }
        override fun onFormSent() { sent++ }
    }

    @Test
    fun aCardSuspensionRequestIsSentForTheChosenPeriod() {
        val presenter = FormPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton())
        val view = SuspendView()
        presenter.attach(view)
        // Attaching alone fills the form with the customer's card.
        assertEquals("100001", view.model.customer.card)

        // The period starts three days ahead at midnight and ends thirteen days after that.
        val from = DateTime.now().plusDays(3).withTimeAtStartOfDay()
        presenter.sendSuspendCardForm("100001", "Соколова Елена", "79001234567", from, from.plusDays(13))
        assertEquals(1, view.sent)
        val body = lastForm("suspend_card")
        assertEquals("100001", body.get("card").asString)
        assertEquals("Соколова Елена", body.get("name").asString)
        // Only the date part is compared, because the sent value may carry a time after its first
        // ten characters.
        assertEquals(from.toString("yyyy-MM-dd"), body.get("periodStart").asString.take(10))
        assertEquals(from.plusDays(13).toString("yyyy-MM-dd"), body.get("periodEnd").asString.take(10))
        assertEquals(1L, body.get("clubId").asLong)
    }

    private class ProlongView : RecordingBlockingView(), ProfileOldProlongateView {
        var model = ProfileOldProlongateViewModel.EMPTY
        val models = mutableListOf<ProfileOldProlongateViewModel>()
        var finished = 0
        val snackbars = mutableListOf<Int>()
        /**
         * Every model is kept as well as the last one, because a test needs the first model the
         * form showed.
         */
        override fun onDataChanged(data: ProfileOldProlongateViewModel) { model = data; models += data }
        override fun finishWithSuccess() { finished++ }
        override fun showSnackbar(messageResId: Int) { snackbars += messageResId }
    }

    @Test
    fun aCardRenewalRequestIsSentWithTheCustomersCardAndNotWithoutAPhone() {
        // Default args are used, yet the card sent later must still be the customer's.
        val key = AppRunner.singleton<ArgsStorage>().putArgs(ProfileOldProlongateArgs()).toBlocking().single()
        val presenter = ProfileOldProlongatePresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>()
        )
        val view = ProlongView()
        presenter.attach(view)
        presenter.setData(key)

        // An empty phone must be refused with one snackbar and nothing sent to the server.
        presenter.setPhone("")
        presenter.confirm()
        assertEquals(1, view.snackbars.size)
        // The store stays empty, so lastForm below sees only the request from the second confirm.
        assertTrue(server.store.forms.isEmpty())

        // With a phone set, the request goes out once, carrying the customer's card and name.
        presenter.setPhone("79001234567")
        presenter.confirm()
        assertEquals(1, view.finished)
        val body = lastForm("renew_card")
        assertEquals("100001", body.get("card").asString)
        assertEquals("79001234567", body.get("phone").asString)
        assertTrue(body.get("name").asString.contains("Елена"))
    }

    @Test
    fun aRenewalAskedFromTheMembershipIsSentAndTheAppAsksToBeRated() {
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        // Only the details' renewal action is taken here, and the key it hands the view opens the
        // form below.
        val (kit, kitView) = openKit("srv1")
        kit.selectProlong()

        val form = ProfileOldProlongatePresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>()
        )
        val formView = ProlongView()
        form.attach(formView)
        form.setData(kitView.renewKeys.single())
        // the form's fields write back what they are shown: an empty form would blank the customer's data
        assertEquals("Соколова Елена Андреевна", formView.models.first().name)

        // Confirming the unchanged fields sends the customer's card, tells the details screen the
        // renewal succeeded and lets the app show its rate-me dialog.
        form.confirm()
        assertEquals(1, formView.finished)
        assertEquals("100001", lastForm("renew_card").get("card").asString)
        assertEquals(1, kitView.renewed)
        assertTrue(AppRunner.singleton<AppPrefs>().canShowRateMeDialog())
    }

    private class MemberView : RecordingBlockingView(), BecomeMemberView {
        var model = BecomeMemberViewModel()
        var sent = 0
        override fun onDataLoaded(data: BecomeMemberViewModel) { model = data }
        override fun onFormSent() { sent++ }
    }

    @Test
    fun aBecomeMemberRequestGoesToTheClubWithTheNameSplitUp() {
        val presenter = BecomeMemberPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton()
        )
        val view = MemberView()
        presenter.attach(view)
        // Loading prefills the form from the customer's profile.
        presenter.loadData()
        assertEquals("Елена", view.model.firstName)

        // the order the membership screen passes its fields in
        presenter.sendForm("Кузнецова", "Ольга", "Петровна", "Хочу абонемент", "79005556677", "EVA20", null)
        assertEquals(1, view.sent)
        // Each name part must land under its own key, which shows the positions are not shifted.
        val body = lastForm("become_member")
        assertEquals("Кузнецова", body.get("lastName").asString)
        assertEquals("Ольга", body.get("firstName").asString)
        assertEquals("Петровна", body.get("middleName").asString)
        assertEquals("79005556677", body.get("phone").asString)
        assertEquals("EVA20", body.get("promoCode").asString)
        // The comment is checked by containment only, so the app may add text around it.
        assertTrue(body.get("comment").asString.contains("Хочу абонемент"))
    }
}
