/*
 * Checks salon booking through SalonRecordingLogic and the staff comment source against a per-test
 * server, plus one screen test that opens a master's details. setUp signs in and loads the clubs
 * before every test. chooseFirstFreeTime walks the booking wizard in a fixed order (observe the
 * template, set the club, load services, add one, take the first date and its first slot), and the
 * booking tests then reserve, cancel or repeat on top of that state. The singleton logic keeps the
 * template between these calls.
 */
package com.elsanor.mobifitnessdemo.jobs.shop

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.fragment.SalonRecordStaffDetailsFragment
import org.joda.time.DateTime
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

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class SalonJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
        // Loads the club list before any test calls setClub("1").
        AppRunner.singleton<ClubLogic>().getClubs().toBlocking().single()
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /** Goes through the booking wizard for [serviceId] in club 1, taking the first free time; returns it. */
    private fun chooseFirstFreeTime(salon: SalonRecordingLogic, serviceId: String): DateTime {
        // first() takes the template's first emission and does not wait for the Observable to
        // complete, unlike the single() calls elsewhere.
        salon.observeTemplate().toBlocking().first()
        salon.setClub("1").toBlocking().single()
        salon.getServices().toBlocking().single()
        salon.addService(serviceId).toBlocking().single()
        val date = salon.getDates().toBlocking().single().first()
        // The earliest slot of the earliest free date is the one booked.
        val time = salon.getSlots(date).toBlocking().single().first()
        salon.setSlot(time).toBlocking().single()
        return time
    }

    @Test
    fun bookingASalonServiceTakesTheChosenTime() {
        val salon = AppRunner.singleton<SalonRecordingLogic>()
        val time = chooseFirstFreeTime(salon, "ss1")

        val result = salon.createReserve().toBlocking().single()
        // Service ss1 costs 2000.
        assertEquals(2000f, result.sum, 0f)
        val booking = salon.getUpcomingBookings("1").toBlocking().single().single { it.id == result.bookingId }
        assertTrue(booking.startDate.isEqual(time))
        assertEquals(listOf("ss1"), booking.services.map { it.serviceId })
        // Once booked, the time no longer appears among its day's free slots.
        assertFalse(salon.getSlots(time.withTimeAtStartOfDay()).toBlocking().single().any { it.isEqual(time) })
    }

    @Test
    fun aCancelledBookingMovesToHistoryAndAPastOneCanBeRepeated() {
        val salon = AppRunner.singleton<SalonRecordingLogic>()
        chooseFirstFreeTime(salon, "ss2")
        val bookingId = salon.createReserve().toBlocking().single().bookingId

        assertTrue(salon.cancelReserve("1", bookingId).toBlocking().single())
        // A cancelled booking leaves the upcoming list and appears in the history.
        assertTrue(salon.getUpcomingBookings("1").toBlocking().single().none { it.id == bookingId })
        val history = salon.getHistoryBookings("1").toBlocking().single()
        assertTrue(history.any { it.id == bookingId })

        // sb1 is a past booking in the server data; repeating it fills the template with one
        // record of ss1, so only a date and a slot remain to choose.
        assertTrue(salon.repeatRecord("1", "sb1").toBlocking().single())
        val record = salon.observeTemplate().toBlocking().first().records.single()
        assertEquals(listOf("ss1"), record.services!!.map { it.id })
        val date = salon.getDates().toBlocking().single().first()
        salon.setSlot(salon.getSlots(date).toBlocking().single().first()).toBlocking().single()
        // The repeated booking costs 2000, the same as booking ss1 directly.
        assertEquals(2000f, salon.createReserve().toBlocking().single().sum, 0f)
    }

    @Test
    fun theReviewsOfAMasterAreShown() {
        val comments = AppRunner.singleton<SalonStaffCommentDataSource>()
        comments.setClub("1")
        // Club and staff are both set before commentList is read.
        comments.setStaff("m1")
        val list = comments.commentList.toBlocking().single()
        assertEquals(listOf("Аккуратная стрижка, спасибо!"), list.map { it.text })
        assertEquals("Светлана", list.single().author)
        assertEquals(5, list.single().rating.toInt())
    }

    @Test
    fun aMasterTappedInTheStaffListOpensHisDetails() {
        Screens.loadDesign()
        // The template is observed and the club set while the schedulers are still immediate, then
        // reset before the screen opens.
        AppRunner.singleton<SalonRecordingLogic>().run {
            observeTemplate().toBlocking().first()
            setClub("1").toBlocking().single()
        }
        resetSchedulers()
        val staff = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(DesignId.SCREEN_ID_SALON_RECORD_STAFFS))
        Screens.tap(Screens.waitForText(staff, "Наталья Орлова"))
        val details = Screens.next(staff)
        // The master tapped by name must reach the details fragment as staff id m1.
        assertEquals("m1", details.supportFragmentManager.fragments.filterIsInstance<SalonRecordStaffDetailsFragment>().single().staffId)
    }
}
