/*
 * Drives hall rentals and course bookings from the logic singletons through presenters to real
 * activities, against a server whose store the tests seed and read directly. The server is built
 * by a field initialiser, and JUnit makes a new instance for every test, so each test gets its own
 * server; setUp points the app at it and signs in, and tearDown resets the schedulers and stops
 * it. Logic calls are awaited with toBlocking().single(), which fails unless the Observable emits
 * exactly one item. Payment flows capture the key a presenter passes to navigateToPayment and hand
 * it to Payments.payInForm, which reports the form's final status and amount.
 */
package com.elsanor.mobifitnessdemo.jobs.shop

import android.app.Activity
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.jobs.Payments
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CourseListPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.CoursePeriodsPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentCreateTemplatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RentTemplatePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.fake
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.CourseListView
import com.elsanor.mobifitnessdemo.mvp.view.CoursePeriodsView
import com.elsanor.mobifitnessdemo.mvp.view.RentCreateTemplateView
import com.elsanor.mobifitnessdemo.mvp.view.RentTemplateView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseListViewState
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentCreateTemplateViewState
import com.elsanor.mobifitnessdemo.ui.activity.UserRentActivity
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.Item

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class RentJobsTest {

    /**
     * Built once per test instance, so no store contents leak from one test to the next.
     */
    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        // Every test starts signed in with this phone; the customer id c1 used in existingRental
        // belongs to it, as the logout test in AccountJobsTest shows by checking for c1's
        // sessions.
        AppRunner.login(server, "79001234567")
    }

    @After
    fun tearDown() {
        resetSchedulers()
        // The schedulers are reset before the server stops.
        server.stop()
    }

    /** A rental of the big hall the customer booked before. */
    private fun existingRental(id: String, start: OffsetDateTime) {
        // The title and the cost of 3000 go to the item as JSON properties; the detail test later
        // reads the room title "Большой зал" and the length back from the app.
        val props = JsonObject().apply {
            addProperty("type", "rental")
            addProperty("title", "Большой зал: Зал на 1 час")
            addProperty("cost", 3000)
        }
        // The 60 here is the length later asserted in the rental's details, r1 is the room that
        // the wizard tests rent, and owner c1 makes the rental the logged-in customer's.
        val item = Item(id, 1, start, 60, null, null, "r1", 1, props, owner = "c1")
        // Adds c1 to the item's customers with an empty value.
        item.customers["c1"] = ""
        // Written straight into the server's store under its id, so the app sees the rental only
        // through its own later requests.
        server.store.items[id] = item
    }

    @Test
    fun myRentalIsShownInDetailAndCancelled() {
        // Two days ahead at 10:00 in UTC+3, with seconds and nanos zeroed so the instant read back
        // compares exactly; rent2 starts two hours later, at 12:00.
        val start = OffsetDateTime.now(ZoneOffset.ofHours(3)).plusDays(2).withHour(10).withMinute(0).withSecond(0).withNano(0)
        existingRental("rent1", start)
        existingRental("rent2", start.plusHours(2))
        val rent = AppRunner.singleton<RentLogic>()
        // Both seeded rentals are listed, rent1 (10:00) ahead of rent2 (12:00).
        assertEquals(listOf("rent1", "rent2"), rent.getUserRentList().toBlocking().single().map { it.scheduleId })

        // The target must be set before getTargetRentDetails and cancelRent, which both act on it.
        rent.setTargetUserRentId("rent1")
        val details = rent.getTargetRentDetails().toBlocking().single()
        assertEquals("Большой зал", details.roomTitle)
        assertEquals(60, details.length)
        // isEqual compares instants, so the +3 offset of start and the zone of the returned
        // DateTime do not matter.
        assertTrue(DateTime(details.datetime).isEqual(start.toInstant().toEpochMilli()))

        // Cancels only the target rent1, so the list afterwards holds rent2 alone.
        assertTrue(rent.cancelRent().toBlocking().single())
        assertEquals(listOf("rent2"), rent.getUserRentList().toBlocking().single().map { it.scheduleId })
    }

    @Test
    fun myRentalTappedInItsListOpensItsDetails() {
        // Seconds are not zeroed, since the list row shows only the minutes.
        val start = OffsetDateTime.now(ZoneOffset.ofHours(3)).plusDays(2).withHour(10).withMinute(0)
        existingRental("rent1", start)
        Screens.loadDesign()
        // Undoes setUp's useImmediateSchedulers before any activity is built.
        resetSchedulers()
        // A bare activity that only supplies the context for UserRentActivity.getIntent.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = Robolectric.buildActivity(UserRentActivity::class.java, UserRentActivity.getIntent(host)).setup().get()
        // The row reads the start in the "dd.MM.yyyy HH:mm" pattern, then ", " and the room title.
        Screens.tap(Screens.waitForText(list, start.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")) + ", Большой зал"))
        // Screens.next gives the activity the tap started, which must show the room title.
        Screens.waitForText(Screens.next(list), "Большой зал")
    }

    @Test
    fun aCoursesPeriodPaidInTheFormEndsInSuccessAndTakesOneOfItsPlaces() {
        val courses = AppRunner.singleton<CoursesLogic>()
        courses.setTargetCourseId("co2")
        assertEquals(RecordStatus.SEND_APPLICATION, courses.getCourse().toBlocking().single().recordStatus)
        var paymentKey = ""
        val periods = CoursePeriodsPresenterImpl(AppRunner.singleton(), courses, AppRunner.singleton())
        // Every call to the fake view returns null; only navigateToPayment is looked at, and its
        // first argument is kept as the payment key.
        periods.attach(fake<CoursePeriodsView> { name, args -> if (name == "navigateToPayment") paymentKey = args[0] as String; null })
        // The club args are stored in ArgsStorage and the id it returns is what setData receives.
        periods.setData(AppRunner.singleton<ArgsStorage>().putArgs(ClubReserveArgs(clubId = 1)).toBlocking().single())
        periods.setSelectedPeriod(0)
        // Selecting the first period and confirming it is what sends the presenter to
        // navigateToPayment.
        periods.onPeriodSelected()

        val form = Payments.payInForm(server, paymentKey)
        assertEquals(PaymentFormViewModel.Status.SUCCESS_FINISH, form.status)
        // The form charges 4000 for the period.
        assertEquals(4000.0, form.amount.toDouble(), 0.0)
        val course = courses.getCourse().toBlocking().single()
        // co2 has 2 places before any booking (see reservingACourseTakesOneOfItsPlaces), so
        // payment leaves 1 and the status moves from SEND_APPLICATION to RECORDED.
        assertEquals(1, course.availableSlots)
        assertEquals(RecordStatus.RECORDED, course.recordStatus)
    }

    @Test
    fun aHallRentedInTheWizardBecomesMyRental() {
        val rent = AppRunner.singleton<RentLogic>()
        // Holds whatever the presenter delivered last through onDataLoaded.
        var rooms = RentCreateTemplateViewState()
        RentCreateTemplatePresenterImpl(AppRunner.singleton(), rent, AppRunner.singleton(), AppRunner.singleton())
            .attach(object : RecordingBlockingView(), RentCreateTemplateView {
                override fun onDataLoaded(data: RentCreateTemplateViewState) { rooms = data }
                override fun startNewRent() = Unit
            })
        // Attaching the presenter is enough to load both rooms, in this order.
        assertEquals(listOf("Большой зал", "Бассейн"), rooms.items.map { it.title })
        // Steps run in order: template on room r1, then a service, then slots of a day three days
        // ahead, then the choice of the first slot.
        rent.createRentTemplate("r1").toBlocking().single()
        val service = rent.getServicesList().toBlocking().single().first()
        rent.setService(service.id).toBlocking().single()
        val slot = rent.getSlotsList(DateTime.now().plusDays(3).withTimeAtStartOfDay()).toBlocking().single().first()
        rent.setSlots(listOf(slot)).toBlocking().single()

        assertTrue(rent.createRent().toBlocking().single())
        // single() also asserts that the new rental is the only one.
        val mine = rent.getUserRentList().toBlocking().single().single()
        assertTrue(DateTime(mine.datetime).isEqual(slot.dateTime))
    }

    @Test
    fun aRentThatMustBePaidFirstIsHeldUntilPaidInTheFormAndThenIsMine() {
        val rent = AppRunner.singleton<RentLogic>()
        rent.createRentTemplate("r1").toBlocking().single()
        // The service is picked by its title, and single fails unless exactly one matches.
        val service = rent.getServicesList().toBlocking().single().single { it.title == "Зал на 2 часа" }
        rent.setService(service.id).toBlocking().single()
        val slot = rent.getSlotsList(DateTime.now().plusDays(3).withTimeAtStartOfDay()).toBlocking().single().first()
        rent.setSlots(listOf(slot)).toBlocking().single()
        var paymentKey = ""
        val template = RentTemplatePresenterImpl(AppRunner.singleton(), AppRunner.singleton(), rent, AppRunner.singleton(), AppRunner.singleton())
        template.attach(fake<RentTemplateView> { name, args -> if (name == "navigateToPayment") paymentKey = args[0] as String; null })
        template.createRent()
        // Right after createRent nothing is the customer's yet; the rental waits for payment.
        assertTrue(rent.getUserRentList().toBlocking().single().isEmpty())

        val form = Payments.payInForm(server, paymentKey)
        assertEquals(PaymentFormViewModel.Status.SUCCESS_FINISH, form.status)
        // The form charges 5500 for this service, and only after paying does the rental show up at
        // the chosen slot.
        assertEquals(5500.0, form.amount.toDouble(), 0.0)
        assertTrue(DateTime(rent.getUserRentList().toBlocking().single().single().datetime).isEqual(slot.dateTime))
    }

    @Test
    fun coursesAreListedAndNarrowedByTheChosenAge() {
        val courses = AppRunner.singleton<CoursesLogic>()
        // Unfiltered, co2 comes before co1, and the age filter offers a2 before a1.
        assertEquals(listOf("co2", "co1"), courses.getCourses().toBlocking().single().map { it.id })
        assertEquals(listOf("a2", "a1"), courses.getAgesFilter().toBlocking().single().map { it.id })

        courses.setFilter(CourseFilterProperty.AGE, listOf("a1"))
        // The filter is set and then applied; afterwards only co1, the course of age a1, remains.
        courses.applyFilters()
        assertEquals(listOf("co1"), courses.getCourses().toBlocking().single().map { it.id })
    }

    @Test
    fun theCourseListFollowsEachAppliedChangeOfTheFilters() {
        val courses = AppRunner.singleton<CoursesLogic>()
        var shown = CourseListViewState()
        val list = CourseListPresenterImpl(AppRunner.singleton(), courses)
        // shown follows every state the presenter pushes through onDataLoaded.
        list.attach(fake<CourseListView> { name, args -> if (name == "onDataLoaded") shown = args[0] as CourseListViewState; null })
        list.loadData()
        // loadData runs once, so each applied filter must push a fresh state for shown to hold
        // just the courses of that age.
        for (age in listOf("a1", "a2")) {
            courses.setFilter(CourseFilterProperty.AGE, listOf(age))
            courses.applyFilters()
            assertEquals(listOf(age), shown.items.map { it.age.id })
        }
    }

    @Test
    fun reservingACourseTakesOneOfItsPlaces() {
        val courses = AppRunner.singleton<CoursesLogic>()
        courses.setTargetCourseId("co2")
        val course = courses.getCourse().toBlocking().single()
        assertEquals(2, course.availableSlots)
        // Periods are fetched by the SKU id "sku-co2"; co2 has a single period.
        assertEquals(listOf("Ближайший поток"), courses.getPeriods("sku-co2").toBlocking().single().map { it.title })

        assertTrue(courses.sendCourseRequest().toBlocking().single())
        val reserved = courses.getCourse().toBlocking().single()
        // Sending the request takes one place, 2 down to 1, and marks the course reserved.
        assertEquals(1, reserved.availableSlots)
        assertTrue(reserved.reserved)
    }
}
