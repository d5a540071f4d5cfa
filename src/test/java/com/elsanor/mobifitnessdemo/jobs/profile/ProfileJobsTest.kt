/*
 * Checks the signed-in customer's profile screens in Robolectric against a stub server started for
 * each test instance. setUp connects the app and logs in customer c1 by phone before every test.
 * Some tests log in again as a customer with two cards or with a temporary pass. Presenters get
 * their dependencies from AppRunner.singleton, with types inferred from the constructor
 * parameters. Arguments reach them through a key returned by ArgsStorage.putArgs. Recording views
 * keep the last model and the errors, so each test checks the data produced, and some also check
 * the navigation keys or the order of calls made during list layout.
 */
package com.elsanor.mobifitnessdemo.jobs.profile

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.app.Activity
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.datasource.AccountDocumentDataSource
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.LaunchPreparingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.model.GuestVisitViewModel
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.GuestVisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.RelativeSettingsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.VisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.BarcodePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.AccountPinnedInfoPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.GuestVisitHistoryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PersonalInfoPreviewPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileNewPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileOldPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ProfileRelativeSettingsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.UserCardsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.VisitHistoryPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.AccountPinnedInfoView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.VisitHistoryCalendarPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.view.BarcodeView
import com.elsanor.mobifitnessdemo.mvp.view.GuestVisitHistoryView
import com.elsanor.mobifitnessdemo.mvp.view.PersonalInfoPreviewView
import com.elsanor.mobifitnessdemo.mvp.view.ProfileNewView
import com.elsanor.mobifitnessdemo.mvp.view.ProfileOldView
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRelativeSettingsView
import com.elsanor.mobifitnessdemo.mvp.view.UserCardsView
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryView
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryCalendarView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalInfoPreviewViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileNewViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRelativeSettingsViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryViewModel
import com.elsanor.mobifitnessdemo.mvp.viewstate.AccountPinnedInfoViewState
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserCardsViewState
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment
import com.elsanor.mobifitnessdemo.ui.dialog.TimePickerDialogFragment
import com.elsanor.mobifitnessdemo.ui.fragment.MembershipFragment
import com.elsanor.mobifitnessdemo.utils.FileUtils
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryCalendarViewModel
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarcodeViewState
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileServiceDetails
import com.elsanor.mobifitnessdemo.utils.getParamId
import java.time.OffsetDateTime
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.obj

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class ProfileJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        // Login runs in setUp, so every test starts as c1. Tests that need another customer log in
        // again on top of that session.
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
     * Records the profile model and the key passed to navigateToServiceDetails. The calendar test
     * needs that key to open a service's details; every other navigation is ignored.
     */
    private class NewProfileView : RecordingBlockingView(), ProfileNewView {
        var model = ProfileNewViewModel()
        val serviceKeys = mutableListOf<String>()
        override fun onDataLoaded(data: ProfileNewViewModel) { model = data }
        override fun onLogoutSuccess() = Unit
        override fun onLogoutFailure() = Unit
        override fun navigateToDebts(paramId: String) = Unit
        override fun navigateToEdit(paramId: String) = Unit
        override fun navigateToDocuments(paramId: String) = Unit
        override fun navigateToDepositDetails(paramId: String) = Unit
        override fun navigateToCustomerRelative(paramId: String) = Unit
        override fun navigateToServiceDetails(paramId: String) { serviceKeys += paramId }
        override fun navigateToVisitHistory(paramId: String) = Unit
        override fun navigateToPromoCodesList() = Unit
        override fun navigateToPromoCode(code: String) = Unit
        override fun navigateToActivateGiftCertificate(paramId: String) = Unit
        override fun navigateToDepositReplenishment(paramId: String) = Unit
        override fun navigateToShopping(paramId: String) = Unit
        override fun navigateToBarcode(barcode: String, customerId: String) = Unit
        override fun showTrustedBadgeInfo() = Unit
    }

    /**
     * The profile presenter is fed an args key made from an empty string. The last of its eleven
     * dependencies is requested as PinnableInfoControllerImpl explicitly, so that class's
     * singleton is passed rather than one picked by the parameter type.
     */
    private fun openProfile(view: NewProfileView): ProfileNewPresenterImpl {
        val key = AppRunner.singleton<ArgsStorage>().putArgs("").toBlocking().single()
        val presenter = ProfileNewPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>()
        )
        presenter.attach(view)
        presenter.loadData(key)
        return presenter
    }

    @Test
    fun profileShowsTheCustomerHisCardDepositsServicesRelativesAndVisits() {
        val view = NewProfileView()
        openProfile(view)
        val model = view.model
        assertEquals("100001", model.customerInfo.card)
        assertTrue(model.customerInfo.name.contains("Елена"))
        assertTrue(model.customerInfo.hasDocuments)
        // Deposits, membership services, package services, relatives and visits are checked by id
        // and in server order. The start screen preview test relies on d1 and srv2 being the first
        // entries.
        assertEquals(listOf("d1", "d2"), model.deposits.map { it.id })
        assertEquals(listOf("srv1"), model.membershipServices.items.map { it.id })
        assertEquals(listOf("srv2", "srv3"), model.packageServices.items.map { it.id })
        assertEquals(listOf("c2"), model.relatives.map { it.id })
        assertEquals(listOf("e1", "e2"), model.visits.map { it.id })
        assertTrue(view.errors.isEmpty())
    }

    @Test
    fun editingTheProfileSavesItOnTheServerAndRejectsABadEmail() {
        val logic = AppRunner.singleton<AccountLogic>()
        // The customer object from the settings is changed in place and sent back. The returned
        // settings and the server's stored profile must both show the new values.
        val customer = logic.getAccountSettings().toBlocking().single().customer
        customer.lastName = "Иванова"
        customer.email = "elena.i@example.ru"
        val saved = logic.setProfileData(customer).toBlocking().single()
        assertEquals("Иванова", saved.settings.customer.lastName)
        assertEquals("elena.i@example.ru", server.store.customers.getValue("c1").profile.get("email").asString)

        customer.email = "no-at-sign"
        try {
            logic.setProfileData(customer).toBlocking().single()
            fail("a bad email was accepted")
        } catch (e: RuntimeException) {
            // (e.cause ?: e) accepts the ApiException whether or not the blocking call wrapped it.
            assertTrue((e.cause ?: e) is ApiException)
        }
        // A rejected save must leave the server's email at the last accepted value.
        assertEquals("elena.i@example.ru", server.store.customers.getValue("c1").profile.get("email").asString)
    }

    /**
     * Records the model and each key the presenter passes to open the renewal form.
     */
    private class OldProfileView : RecordingBlockingView(), ProfileOldView {
        var model = ProfileOldViewModel()
        val renewKeys = mutableListOf<String>()
        override fun onDataLoaded(data: ProfileOldViewModel) { model = data }
        override fun navigateToRenewCard(paramId: String) { renewKeys += paramId }
        override fun navigateToDocuments(paramId: String) = Unit
        override fun onSaveSuccess() = Unit
        override fun onLogoutSuccess() = Unit
        override fun onLogoutFailure() = Unit
    }

    @Test
    fun oldStyleProfileShowsTheCardAndPointsAndOpensTheRenewalForm() {
        val presenter = ProfileOldPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton()
        )
        val view = OldProfileView()
        presenter.attach(view)
        presenter.loadData()
        assertEquals("100001", view.model.card.primaryCard)
        // points is the 420 spendable credits the loyalty tests also expect for c1, shown here as
        // a whole number.
        assertEquals(420, view.model.points)
        assertTrue(view.model.isDocumentsAllowed)

        // Selecting renewal must navigate exactly once with a key and raise no error.
        presenter.selectRenewCard()
        assertEquals(1, view.renewKeys.size)
        assertTrue(view.errors.isEmpty())
    }

    @Test
    fun visitHistoryOfAServiceAndOfOneItIncludesListsItsVisitsWithTheClassesAttended() {
        val logic = AppRunner.singleton<PurchaseLogic>()
        // The visit for srv1 is the single one from two days ago. Its one event names the class
        // and the trainer.
        val visits = logic.getVisitHistory("", "srv1", null, 1, 20).toBlocking().single()
        val visit = visits.single()
        assertEquals(LocalDate.now().minusDays(2), visit.startDate!!.toLocalDate())
        assertEquals("Функциональный тренинг", visit.historyEvents.single().workout)
        assertEquals("Анна Смирнова", visit.historyEvents.single().trainer)
        // the gym the membership includes
        assertEquals(visits.map { it.startDate }, logic.getVisitHistory("", "srv1-gym", null, 1, 20).toBlocking().single().map { it.startDate })
    }

    /**
     * updateFooterState fails its check while layingOut is true, the same way a RecyclerView
     * rejects changes during layout. Any call made inside the flagged window throws.
     */
    private class VisitsView : RecordingBlockingView(), VisitHistoryView {
        var model = VisitHistoryViewModel.EMPTY
        var layingOut = false
        override fun onDataLoaded(data: VisitHistoryViewModel) { model = data }
        override fun updateFooterState() = check(!layingOut) { "Cannot call this method while RecyclerView is computing a layout" }
    }

    @Test
    fun visitHistoryScreenLoadsWhenItsListAsksForItWhileLayingOut() {
        val key = AppRunner.singleton<ArgsStorage>().putArgs(VisitHistoryArgs()).toBlocking().single()
        val presenter = VisitHistoryPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>()
        )
        val view = VisitsView()
        presenter.attach(view)
        // the list's loading footer asks for data as it is bound
        view.layingOut = true
        presenter.loadData(false)
        view.layingOut = false
        // The args key is supplied after the early loadData, so the presenter must still load the
        // visits when setData arrives later.
        presenter.setData(key)
        assertEquals(listOf("Функциональный тренинг", "Пилатес"), view.model.visitInfoList.mapNotNull { it.title })
        assertTrue(view.errors.isEmpty())
    }

    private class GuestsView : RecordingBlockingView(), GuestVisitHistoryView {
        var model = GuestVisitViewModel.EMPTY
        var layingOut = false
        override fun onDataLoaded(data: GuestVisitViewModel) { model = data }
        override fun updateFooterState() = check(!layingOut) { "Cannot call this method while RecyclerView is computing a layout" }
    }

    @Test
    fun guestVisitHistoryListsTheGuestsNewestFirstAndPagesPastTwentyWhileItsListLaysOut() {
        val guests = server.store.customers.getValue("c1").list("guestVisits")
        // 21 extra guest visits are added, 100 to 120 days old, so they sort after the visits
        // already stored and push the total past one page.
        repeat(21) { guests.add(obj("id" to "gx$it", "serviceId" to "srv1", "guest" to obj("id" to "g-x$it", "name" to "Гость $it"),
            "startDate" to OffsetDateTime.now().minusDays(100L + it))) }
        val key = AppRunner.singleton<ArgsStorage>().putArgs(GuestVisitHistoryArgs(serviceId = "srv1")).toBlocking().single()
        val presenter = GuestVisitHistoryPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>())
        val view = GuestsView()
        presenter.attach(view)
        presenter.setData(key)
        // The first page holds 20 entries even though 23 exist.
        assertEquals(20, view.model.getHistory().size)

        // the list's loading footer asks for the next page as it is bound
        view.layingOut = true
        // The next page is requested inside the flagged layout window, so updateFooterState must
        // not run synchronously here either.
        presenter.loadData(false)
        view.layingOut = false
        val shown = view.model.getHistory()
        // 23 = the 2 guest visits already stored for c1 + the 21 added. The newest come first: the
        // two stored guests, then Гость 0, the youngest of the added ones at 100 days.
        assertEquals(23, shown.size)
        assertEquals(listOf("Мария Соколова", "Пётр Смирнов", "Гость 0"), shown.take(3).map { it.guestName })
        assertTrue(view.errors.isEmpty())
    }

    private class CalendarView : RecordingBlockingView(), VisitHistoryCalendarView {
        var model = VisitHistoryCalendarViewModel.EMPTY
        override fun onDataLoaded(data: VisitHistoryCalendarViewModel) { model = data }
    }

    @Test
    fun aMembershipsDetailsShowTheDaysOfTheLastYearsVisitsOnTheCalendar() {
        val profile = NewProfileView()
        // Selecting srv1 makes the presenter call navigateToServiceDetails, and the view keeps
        // that key.
        openProfile(profile).selectService("srv1")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starting the details screen from a bare activity lets the test read the arguments the
        // calendar component would get from the next started activity's extras.
        home.startDesignProfileServiceDetails(profile.serviceKeys.single())
        val args = shadowOf(home).nextStartedActivity
            .getBundleExtra(DesignActivity.EXTRA_COMPONENT_PREFIX + "fitnessmania_membership_visits_history_calendar")!!

        val presenter = VisitHistoryCalendarPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton())
        val view = CalendarView()
        presenter.attach(view)
        // The calendar presenter receives the param id found in the calendar's argument bundle,
        // the same way the real screen would get it.
        presenter.setData(args.getParamId()!!)
        assertTrue(view.model.isVisible)
        val today = LocalDate.now()
        // The event days are the dates of c1's visits over the last year in ascending order: five
        // days ago, then two days ago.
        assertEquals(listOf(today.minusDays(5), today.minusDays(2)), view.model.eventDays.map { it.toLocalDate() })
    }

    @Test
    fun documentsAreListedAndOneIsDownloadedAndHandedToAViewer() {
        val source = AppRunner.singleton<AccountDocumentDataSource>()
        // hasDocuments is checked first because the profile uses it to decide whether to offer
        // documents.
        assertTrue(source.hasDocuments().toBlocking().single())
        val documents = source.getDocuments().toBlocking().single()
        assertEquals(listOf("doc1", "doc2"), documents.map { it.id })
        assertTrue(documents.all { it.isActive })

        // Downloading doc1 yields a local file whose text is the contract content from the server.
        val file = source.downloadDocument("doc1").toBlocking().single()
        assertEquals("Договор № 100001 между клубом «Ева» и Соколовой Е. А.", file.readText())
        // the screen opens the file through the app's file provider
        assertEquals("content://com.elsanor.eva725575.provider/downloads/doc1.txt",
            FileUtils.provideUri(file, RuntimeEnvironment.getApplication()).toString())
    }

    private class RelativeView : RecordingBlockingView(), ProfileRelativeSettingsView {
        var model = ProfileRelativeSettingsViewModel.EMPTY
        override fun onDataLoaded(data: ProfileRelativeSettingsViewModel) { model = data }
        override fun navigateToDeposit(paramId: String) = Unit
        override fun navigateToProfile(paramId: String) = Unit
    }

    @Test
    fun relativeSettingsShowTheRelativesPermissions() {
        // The args name relative c2, and the second argument is left empty.
        val key = AppRunner.singleton<ArgsStorage>().putArgs(RelativeSettingsArgs("c2", "")).toBlocking().single()
        val presenter = ProfileRelativeSettingsPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton()
        )
        val view = RelativeView()
        presenter.attach(view)
        presenter.loadData(key)
        assertEquals("c2", view.model.customerId)
        assertTrue(view.model.title.contains("Максим"))
        // Permissions keep the server's order, each as a title paired with whether it is allowed:
        // booking classes is allowed and buying services is not.
        assertEquals(
            listOf("Записываться на занятия" to true, "Покупать услуги" to false),
            view.model.permissions.map { it.title to it.allowed }
        )
        assertTrue(view.errors.isEmpty())
    }

    private class CardsView : RecordingBlockingView(), UserCardsView {
        var state = UserCardsViewState()
        override fun onDataLoaded(data: UserCardsViewState) { state = data }
    }

    private class CodeView : RecordingBlockingView(), BarcodeView {
        var state = BarcodeViewState()
        override fun onDataLoaded(data: BarcodeViewState) { state = data }
    }

    @Test
    fun aCustomerWithTwoCardsSeesBothAndTheBarcodeOfTheOneTapped() {
        // The second login replaces c1's session with a customer who owns two cards.
        AppRunner.login(server, "79007654321")
        val presenter = UserCardsPresenterImpl(AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>())
        val view = CardsView()
        presenter.attach(view)
        // The card list must give each card number with its type: 200001 primary, 200002
        // additional.
        presenter.loadData("")
        assertEquals(listOf("200001" to "primary", "200002" to "additional"), view.state.items.map { it.cardNumber to it.type })

        val barcode = BarcodePresenterImpl(AppRunner.singleton())
        val code = CodeView()
        barcode.attach(code)
        // Asking for the additional card's barcode must use 200002 both as the encoded code and as
        // the displayed number.
        barcode.loadData("200002", false, "")
        assertEquals("200002", code.state.code)
        assertEquals("200002", code.state.cardNumberForDisplay)
    }

    @Test
    fun aCustomerWithATemporaryPassOpensTheClubPassQrUntilItRunsOut() {
        // This customer has a temporary pass and no cards, so the profile must flag the pass and
        // show an empty card list.
        AppRunner.login(server, "79005550022")
        val profile = NewProfileView()
        openProfile(profile)
        assertTrue(profile.model.customerInfo.temporaryPass)
        assertTrue(profile.model.customerInfo.cards.isEmpty())

        val barcode = BarcodePresenterImpl(AppRunner.singleton())
        val code = CodeView()
        barcode.attach(code)
        // Here the barcode presenter is asked for a pass rather than a card number, with the true
        // argument and an empty card. The state must be a pass with a non-blank code.
        barcode.loadData("", true, "")
        assertTrue(code.state.isPass)
        assertFalse(code.state.code.isNullOrBlank())
        // validUntil is a date string that Joda must parse, and it must still be in the future
        // when read.
        assertTrue(DateTime.parse(code.state.validUntil).isAfterNow)
    }

    private class PreviewView : RecordingBlockingView(), PersonalInfoPreviewView {
        var model = PersonalInfoPreviewViewModel.EMPTY
        override fun onDataLoaded(data: PersonalInfoPreviewViewModel) { model = data }
        override fun navigateToProfile(paramId: String) = Unit
        override fun navigateToDeposit(paramId: String) = Unit
        override fun navigateToService(paramId: String) = Unit
    }

    @Test
    fun startScreenAccountPreviewShowsTheMainDepositMembershipAndPackage() {
        val presenter = PersonalInfoPreviewPresenterImpl(
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton()
        )
        val view = PreviewView()
        presenter.attach(view)
        // The preview must be visible and show one of each: deposit d1, membership srv1 and
        // package srv2.
        presenter.loadData()
        assertTrue(view.model.isVisible)
        assertEquals("d1", view.model.deposit?.id)
        assertEquals("srv1", view.model.membershipService?.id)
        assertEquals("srv2", view.model.packageService?.id)
    }

    private class PinnedView : RecordingBlockingView(), AccountPinnedInfoView {
        var state = AccountPinnedInfoViewState.EMPTY
        override fun onStateChanged(data: AccountPinnedInfoViewState) { state = data }
    }

    @Test
    fun pinnedAccountInfoNamesTheRelativeTheShopIsOpenedFor() {
        // The args name relative c2 and the shop context. The pinned info must name that relative,
        // not the signed-in customer.
        val key = AppRunner.singleton<ArgsStorage>().putArgs(AccountPinnedInfoArgs("c2", "shop")).toBlocking().single()
        val presenter = AccountPinnedInfoPresenterImpl(AppRunner.singleton(), AppRunner.singleton())
        val view = PinnedView()
        presenter.attach(view)
        presenter.setData(key)
        // Comparing the whole state object also checks that no other field differs from its
        // default.
        assertEquals(AccountPinnedInfoViewState(title = "Соколов Максим Игоревич", visible = true, type = "shop"), view.state)
    }

    @Test
    fun becomeMemberFormIsSentWithTheCallTimeAndConfirmed() {
        // Launch updates load the form data before the screen opens. Schedulers are then reset
        // because the screen runs as a real activity, checked with polling helpers.
        AppRunner.singleton<LaunchPreparingLogic>().performLaunchUpdates().toBlocking().single()
        resetSchedulers()
        val activity = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_MEMBERSHIP))
        val form = activity.supportFragmentManager.fragments.filterIsInstance<MembershipFragment>().single()
        // Waiting for the last name confirms the form was prefilled from the signed-in customer's
        // profile before the test works with it.
        Screens.waitUntil("the customer's name") { form.membershipLastNameField.text.toString() == "Соколова" }
        Screens.waitForText(activity, "Я принимаю правила клуба")

        form.membershipTimeField.performClick()
        var picker: TimePickerDialogFragment? = null
        // The picker is a child fragment of the form. The test polls until its dialog is actually
        // showing, because the fragment can exist before the dialog appears.
        Screens.waitUntil("the time picker") {
            picker = form.childFragmentManager.fragments.filterIsInstance<TimePickerDialogFragment>().firstOrNull()
            picker?.dialog?.isShowing == true
        }
        (picker!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming without changing the picker must leave 18:00 in the field, so 18:00 is the
        // time the picker offered.
        Screens.waitUntil("the time chosen") { form.membershipTimeField.text.toString() == "18:00" }

        Screens.tap(Screens.waitForText(activity, "Отправить заявку"))
        // Sending counts as done once an AlertDialogFragment with a showing dialog appears among
        // the form's child fragments.
        Screens.waitUntil("the confirmation") { form.childFragmentManager.fragments.any { it is AlertDialogFragment && it.dialog?.isShowing == true } }
        val body = server.store.forms.single().getAsJsonObject("body")
        assertEquals("Соколова", body.get("lastName").asString)
        // The chosen call time reaches the server inside the comment text, not as a separate
        // field.
        assertEquals("Удобное время звонка: 18:00", body.get("comment").asString)
    }
}
