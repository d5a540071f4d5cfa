/*
 * Exercises the schedule through ScheduleLogic directly and through GroupScheduleActivity: reading
 * a day's timetable, trainer timetables, filters, booking and cancelling, reminders, favourites,
 * waiting lists, personal schedules, the nearest classes, paid booking and background sync. Class
 * ids on the test server join a class code and the day as yyyyMMdd, so tests build them from
 * nextMonday. Login happens in start() rather than setUp, so a test can choose the customer's
 * phone; start must run before any other app call. Tests of the details screen replace the
 * computation scheduler with a TestScheduler and advance it by one second after each action, so
 * work scheduled there runs before the assertions.
 */
package com.elsanor.mobifitnessdemo.jobs.schedule

import android.app.AlarmManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleRequestProperties
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FranchiseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.jobs.Payments
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ScheduleItemArgsDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ClubReservePresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleItemPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.ScheduleNearestPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.ClubReserveView
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleItemView
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleNearestView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemDetailsViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleNearestViewModel
import com.elsanor.mobifitnessdemo.ui.activity.ClubListActivity
import com.elsanor.mobifitnessdemo.ui.activity.GroupScheduleActivity
import com.elsanor.mobifitnessdemo.ui.activity.ScheduleFilterActivity
import com.elsanor.mobifitnessdemo.ui.widgets.AppWeekView
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.GroupScheduleRecyclerAdapter
import com.elsanor.mobifitnessdemo.utils.Prefs
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants.MONDAY
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import rx.schedulers.TestScheduler
import stubs.server.fmt

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class ScheduleJobsTest {

    private val server = AppRunner.startServer()
    /**
     * Moves a week ahead, then to that week's Monday: from a Wednesday that is five days ahead,
     * from a Sunday one day ahead and from a Monday seven days ahead, so the day is always 1 to 7
     * days in the future.
     */
    private val nextMonday = DateTime.now().plusWeeks(1).withDayOfWeek(MONDAY)
    /**
     * The suffix of the server's class ids for that Monday.
     */
    private val mondayKey = nextMonday.toString("yyyyMMdd")

    @Before
    fun setUp() {
        // Only the schedulers are set here; server, login and clubs come from start().
        useImmediateSchedulers()
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /**
     * Points the app at the server, logs in with the given phone and loads the clubs blocking,
     * then returns the ScheduleLogic singleton.
     */
    private fun start(phone: String = "79001234567"): ScheduleLogic {
        AppRunner.pointAppAt(server)
        AppRunner.login(server, phone)
        AppRunner.singleton<ClubLogic>().clubs.toBlocking().single()
        return AppRunner.singleton()
    }

    /**
     * Requests next Monday by ISO week-year and week number; using weekyear rather than the
     * calendar year keeps this correct when the week straddles the new year.
     */
    private fun ScheduleLogic.monday(clubId: Long) = getSchedule(
        ScheduleRequestProperties(clubId, nextMonday.weekyear, nextMonday.weekOfWeekyear, MONDAY), true
    ).toBlocking().single()

    @Test
    fun timetableShowsTheChosenDayOfTheChosenClub() {
        val logic = start()

        // Four classes in time order for club 1 and a single one for club 2, so the day is
        // selected per club.
        assertEquals(listOf("Функциональный тренинг", "Аквааэробика", "Пилатес", "Стретчинг"),
            logic.monday(1).map { it.workout.title })
        assertEquals(listOf("Сайкл"), logic.monday(2).map { it.workout.title })
    }

    /**
     * Franchise settings and the design scheme are loaded before the activity is built; setup()
     * then takes it to resumed, and idling the main looper runs the work it posted.
     */
    private fun openTimetable(args: GroupScheduleArgsDto = GroupScheduleArgsDto("1")): ActivityController<GroupScheduleActivity> {
        AppRunner.singleton<FranchiseLogic>().run {
            updateFranchiseSettings(true).toBlocking().single()
            updateDesignScheme().toBlocking().single()
        }
        val intent = GroupScheduleActivity.createIntent(RuntimeEnvironment.getApplication(), args)
        return Robolectric.buildActivity(GroupScheduleActivity::class.java, intent).setup()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Selects the day on the week view, idles the looper so the adapter is refilled, and returns
     * the titles in adapter order.
     */
    private fun GroupScheduleActivity.shownDay(day: DateTime): List<String> {
        findViewById<AppWeekView>(R.id.groupScheduleWeekView).setCurrentDay(day)
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = findViewById<RecyclerView>(R.id.groupScheduleRecyclerView).adapter as GroupScheduleRecyclerAdapter
        return (0 until adapter.itemCount).map { adapter.getItemData(it).title }
    }

    @Test
    fun timetableShowsEachDayOfTheWeekChosen() {
        start()
        val timetable = openTimetable().get()

        assertEquals(listOf("Функциональный тренинг", "Аквааэробика", "Пилатес", "Стретчинг"), timetable.shownDay(nextMonday))
        assertEquals(listOf("Хатха-йога", "Аквааэробика", "Кроссфит", "Стретчинг"), timetable.shownDay(nextMonday.plusDays(1)))
    }

    @Test
    fun aTrainersTimetableListsOnlyTheTrainersClasses() {
        start()
        // Opens the timetable for club 1 narrowed to one trainer, given by id and name.
        val timetable = openTimetable(GroupScheduleArgsDto("1", "t1", "Анна Смирнова")).get()

        assertEquals(listOf("Функциональный тренинг", "Пилатес", "Стретчинг"), timetable.shownDay(nextMonday))
        // only the club's own timetable opens the club chooser from its title
        timetable.findViewById<TextView>(R.id.toolbarSpinnerTitle).performClick()
        // Clicking the title of a trainer's timetable starts no activity.
        assertNull(shadowOf(timetable).nextStartedActivity)
        // A second timetable with default args opens the club list from the same title.
        val clubs = openTimetable().get()
        clubs.findViewById<TextView>(R.id.toolbarSpinnerTitle).performClick()
        assertEquals(ClubListActivity::class.java.name, shadowOf(clubs).nextStartedActivity.component!!.className)
    }

    @Test
    fun timetableFilterMenuOpensTheClubsFilterAndTheSavedFilterNarrowsTheTimetable() {
        start()
        val controller = openTimetable()
        val timetable = controller.get()
        shadowOf(timetable).clickMenuItem(R.id.menu_filter)
        // The filter menu starts ScheduleFilterActivity and passes the club id in EXTRA_ID.
        val intent = shadowOf(timetable).nextStartedActivity
        assertEquals(ScheduleFilterActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("EXTRA_ID"))

        val filterLogic = AppRunner.singleton<ScheduleFilterEditorLogic>()
        // The filter is saved through the logic, as the filter screen would save it, rather than
        // by driving that screen.
        filterLogic.getEditor("1").setWorkout("w6", true).toBlocking().first()
        filterLogic.applyFilter("1").toBlocking().first()
        // Cycles the activity back to resumed, as when returning from the filter screen, so the
        // timetable reloads with the saved filter.
        controller.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Стретчинг"), timetable.shownDay(nextMonday))
    }

    @Test
    fun filterKeepsTheChosenActivitiesAndClassesWithFreePlaces() {
        val logic = start()
        // Loads Monday first; the blocking first() below then waits until the filter model has
        // workout sections before editing.
        logic.monday(1)
        val filterLogic = AppRunner.singleton<ScheduleFilterEditorLogic>()
        filterLogic.observeModel("1").filter { it.workoutSectionList.isNotEmpty() }.toBlocking().first()
        val editor = filterLogic.getEditor("1")
        // Two workouts are chosen; applying the filter keeps only their classes.
        editor.setWorkout("w4", true).toBlocking().first()
        editor.setWorkout("w6", true).toBlocking().first()
        filterLogic.applyFilter("1").toBlocking().first()
        assertEquals(listOf("Аквааэробика", "Стретчинг"), logic.monday(1).map { it.workout.title })

        // Two more bookings fill a7, so turning on the free-places option drops it while the other
        // chosen class stays.
        server.store.items["a7-$mondayKey"]!!.customers.apply { put("x1", ""); put("x2", "") }
        editor.setAvailableSlots(true).toBlocking().first()
        filterLogic.applyFilter("1").toBlocking().first()
        assertEquals(listOf("Аквааэробика"), logic.monday(1).map { it.workout.title })
    }

    @Test
    fun bookingAClassAndCancellingIt() {
        val logic = start()
        val id = "a2-$mondayKey"
        // Fetched first so the item is known locally before booking.
        val item = logic.getItem(id, "1").toBlocking().single()
        assertFalse(item.isReserved)

        // Books with an empty second argument and a note; the server keeps the note as the value
        // under customer c1.
        assertTrue(logic.createReserve(id, "", "у окна").toBlocking().single())
        val booked = logic.getItem(id, "1").toBlocking().single()
        assertTrue(booked.isReserved)
        assertEquals(11, booked.availableSlots)
        assertEquals("у окна", server.store.items[id]!!.customers["c1"])

        // Cancelling takes the booked item as returned by getItem, not just its id.
        assertTrue(logic.cancelReserve(booked).toBlocking().single())
        assertFalse(logic.getItem(id, "1").toBlocking().single().isReserved)
    }

    private class DetailsView : RecordingBlockingView(), ScheduleItemView {
        var data = ScheduleItemDetailsViewModel.StateData()
        val reserveKeys = mutableListOf<String>()
        override fun onDataLoaded(model: ScheduleItemDetailsViewModel) { data = model.data }
        override fun navigateToReserve(paramId: String) { reserveKeys += paramId }
        override fun navigateToUserSchedule() = Unit
        override fun onUserScheduleUpdateFailed() = Unit
        override fun onReserveCanceled() = Unit
        override fun changeUserScheduleStateSuccessful(isUserScheduleActivity: Boolean) = Unit
        override fun navigateToCourseDetails() = Unit
    }

    /**
     * Time on this scheduler moves only when advanceTimeBy is called; each test instance has its
     * own.
     */
    private val clock = TestScheduler()

    /** The presenter of the class details screen of [id], showing it to [view]. */
    private fun openDetails(id: String, view: DetailsView): ScheduleItemPresenterImpl {
        AppRunner.singleton<FranchiseLogic>().updateFranchiseSettings(true).toBlocking().single()
        // Only the computation scheduler becomes the clock, so work scheduled there waits for
        // advanceTimeBy while the other schedulers stay immediate.
        useImmediateSchedulers(computation = clock)
        return ScheduleItemPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton()).apply {
            attach(view)
            setData(ScheduleItemArgsDto(id, "1"))
            // Advances one second so the initial load scheduled on the clock reaches the view
            // before the presenter is returned.
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
        }
    }

    @Test
    fun aReminderForABookingThatOpensLaterSetsItsAlarm() {
        start()
        val id = "a2-$mondayKey"
        // Moves the class's beginDate one day ahead, so booking for it opens later.
        server.store.items[id]!!.props.addProperty("beginDate", fmt(OffsetDateTime.now().plusDays(1)))
        val view = DetailsView()
        val details = openDetails(id, view)
        // preEntryLaterState is present because booking opens later; no reminder is set yet.
        assertFalse(view.data.preEntryLaterState!!.shouldNotifyPreEntryStarted)

        // Requests the reminder, then advances the clock so the result reaches the view.
        details.updateReminder(true, true)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(view.data.preEntryLaterState!!.shouldNotifyPreEntryStarted)
        // The reminder list is read from preferences; orEmpty makes a missing entry fail the
        // assertion rather than throw.
        val reminders = Prefs.getString(R.string.pref_notification_reminder_info_list).orEmpty()
        assertTrue(reminders, "\"$id\"" in reminders)
        // The reminder also scheduled an alarm with AlarmManager.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun freeClassIsBookedFromItsDetailsAndKeepsItsTrainerWhenMadeAFavourite() {
        start()
        val id = "a2-$mondayKey"
        val view = DetailsView()
        val details = openDetails(id, view)
        assertTrue(view.data.hasReserveBlock)
        assertEquals(true, view.data.preEntryRunningState?.canStartReserve)
        assertFalse(view.data.isFavorite)

        // Toggling the favourite takes effect only after the clock is advanced.
        details.toggleUserSchedule()
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(view.data.isFavorite)
        // The trainer list is still present after the class became a favourite.
        assertEquals(listOf("Анна Смирнова"), view.data.instructors.map { it.title })

        // reserve() navigates with an args key, which a new reserve presenter then opens as the
        // reserve screen would.
        details.reserve()
        val reserve = ClubReservePresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton<PinnableInfoControllerImpl>())
        val states = mutableListOf<String>()
        reserve.attach(object : RecordingBlockingView(), ClubReserveView {
            override fun onDataChanged(data: ClubReserveViewModel) { states += data.state }
            override fun navigateToShopping(paramId: String) = Unit
            override fun navigateToPayment(paramId: String) = Unit
        })
        reserve.setData(view.reserveKeys.single())
        // Advances the clock so the booking completes; the last state starting with state_success
        // and c1 on the server both confirm it.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertTrue(states.last().startsWith("state_success"))
        assertTrue("c1" in server.store.items[id]!!.customers)
    }

    @Test
    fun fullClassCanBeJoinedOnTheWaitingList() {
        val logic = start()
        val id = "a7-$mondayKey"
        // Two more bookings fill a7, so joining it goes through the waiting list.
        server.store.items[id]!!.customers.apply { put("x1", ""); put("x2", "") }
        // Fetched first so the item is known locally before joining the waiting list.
        logic.getItem(id, "1").toBlocking().single()

        val waiting = logic.addToScheduleItemWaitingList(id).toBlocking().single()
        // The waiting record id is the class id and the customer id joined by a colon.
        assertEquals("$id:c1", waiting.customers.first().waitingRecord.id)
        assertTrue(waiting.customers.first().waitingRecord.enabled)
        assertTrue("c1" in server.store.items[id]!!.waiting)
    }

    @Test
    fun classAddedToMyScheduleWithoutBookingAndRemoved() {
        val logic = start()
        // a3 on the Tuesday after nextMonday.
        val id = "a3-${nextMonday.plusDays(1).toString("yyyyMMdd")}"
        logic.getItem(id, "1").toBlocking().single()

        val added = logic.addToUserSchedule(id).toBlocking().single()
        assertTrue(added.isUserItem)
        assertTrue(logic.getUserSchedule().toBlocking().single().user.any { it.id == id })

        // Removal needs the subscription id returned when the class was added.
        val removed = logic.removeFromUserSchedule(id, added.subscriptionId).toBlocking().single()
        assertFalse(removed.isUserItem)
        assertFalse(logic.getUserSchedule().toBlocking().single().user.any { it.id == id })
    }

    @Test
    fun nearestClassesAreTheNextOnesNotEndedAcrossDays() {
        start()
        AppRunner.singleton<ClubLogic>().saveDefaultClubInfoLocally(1).toBlocking().single()
        val now = OffsetDateTime.now()
        // Start of tomorrow in the system zone, as an OffsetDateTime comparable with the stored
        // start times.
        val tomorrow = now.toLocalDate().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toOffsetDateTime()
        // the rest of today's classes are gone: the nearest ones are tomorrow's
        server.store.items.values.removeIf { it.start.isBefore(tomorrow) && it.start.plusMinutes(it.length.toLong()).isAfter(now) }
        // Expected ids come from the server store: club 1 classes without an owner that have not
        // ended, in start order, first three. Past classes remain in the store but are excluded
        // here, so the list begins on tomorrow and may run into later days.
        val expected = server.store.items.values
            .filter { it.clubId == 1L && it.owner == null && it.start.plusMinutes(it.length.toLong()).isAfter(now) }
            .sortedBy { it.start }.map { it.id }.take(3)

        val shown = mutableListOf<String>()
        val presenter = ScheduleNearestPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton())
        presenter.attach(object : RecordingBlockingView(), ScheduleNearestView {
            override fun onDataLoaded(data: ScheduleNearestViewModel) {
                // Clears before adding, so only the latest emitted model counts.
                shown.clear()
                shown += data.days.flatMap { day -> day.items.map { it.id } }
            }
        })
        // Asks for three classes, the same count as take(3) above.
        presenter.loadData(3)
        assertEquals(expected, shown)
    }

    @Test
    fun paidClassIsBookedOnceTheOfferedProductIsPaid() {
        // Another phone logs in a different customer, for whom this class requires payment.
        val logic = start("79007654321")
        val id = "a4-${nextMonday.plusDays(1).toString("yyyyMMdd")}"
        logic.getItem(id, "1").toBlocking().single()

        // A blocking single() may wrap the API error in a RuntimeException, so the cause is
        // checked first and then the exception itself; no error gives null, and the assertion then
        // fails.
        val error = try {
            logic.createReserve(id).toBlocking().single()
            null
        } catch (e: RuntimeException) {
            e.cause as? ApiException ?: e as? ApiException
        }
        assertEquals(ApiErrorType.PAYMENT_REQUIRED, error?.errorType)

        // the single crossfit class the app offers, paid by card
        Payments.payByCard(server, PaymentModel.InitProperties(clubId = "1", flow = PaymentModel.Flows.SHOP, objectIds = listOf("sku4")))
        // After payment the same booking succeeds and the item shows as reserved.
        assertTrue(logic.createReserve(id).toBlocking().single())
        assertTrue(logic.getItem(id, "1").toBlocking().single().isReserved)
    }

    @Test
    fun myScheduleListsMyClassesAndThoseOfARelative() {
        val logic = start()
        // Every class on the server that lists c1 among its customers; compared as sets, so order
        // is ignored.
        val mine = server.store.items.values.filter { "c1" in it.customers }.map { it.id }.toSet()

        assertEquals(mine, logic.getUserSchedule().toBlocking().single().user.map { it.id }.toSet())
        // Passing a customer id returns that relative's classes instead of one's own.
        assertEquals(listOf("Аквааэробика"), logic.getUserSchedule("c2").toBlocking().single().user.map { it.workout.title })
    }

    @Test
    fun backgroundSyncPicksUpABookingMadeElsewhere() {
        val logic = start()
        // The first sync returns true.
        assertTrue(logic.checkUserScheduleUpdates().toBlocking().single())
        val id = "a5-$mondayKey"
        // A booking made directly on the server, outside the app.
        server.store.items[id]!!.customers["c1"] = ""
        // The next sync returns true and marks the class as the user's in the local database.
        assertTrue(logic.checkUserScheduleUpdates().toBlocking().single())
        assertTrue(logic.getItemFromDb(id).toBlocking().single().isUserItem)
    }

    @Test
    fun backgroundSyncDropsEveryBookingCancelledElsewhere() {
        val logic = start()
        val mine = server.store.items.values.filter { "c1" in it.customers }.map { it.id }
        // Syncs once, then removes c1 from every class on the server.
        assertTrue(logic.checkUserScheduleUpdates().toBlocking().single())
        server.store.items.values.forEach { it.customers.remove("c1") }
        logic.checkUserScheduleUpdates().toBlocking().single()
        // The isNotEmpty check stops the test from passing on an empty list; onErrorReturn counts
        // an item missing from the database as not the user's.
        assertTrue(mine.isNotEmpty() && mine.none { logic.getItemFromDb(it).map { item -> item.isUserItem }.onErrorReturn { false }.toBlocking().single() })
    }
}
