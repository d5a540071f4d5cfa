/*
 * Tests ClubReservePresenterImpl's path through the shop when a group booking needs a membership,
 * and how the personal-training and salon slot presenters split free times into parts of the day.
 * Each dependency is a fake keyed by method name, and any call a test doesn't list goes to
 * notExpected. Arguments reach the reserve presenter through an args storage. The shop's outcome
 * returns through a ResultStorage under the shopping args' result key, and that result resumes the
 * booking.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.database.SlotTime
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorageImpl
import com.elsanor.mobifitnessdemo.domain.model.dto.CancellationIntervals
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PersonalTrainingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.SalonRecordingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PresentersTestKit.notExpected
import com.elsanor.mobifitnessdemo.mvp.view.ClubReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class BookingPresentersTest {

    /**
     * Every AccountLogic call is routed to notExpected; none of these paths uses it.
     */
    private val accountLogic = fake<AccountLogic> { name, _ -> notExpected(name) }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    /**
     * Records each view model the presenter pushes, its states in order, and the ids passed when
     * navigating to shopping or payment.
     */
    private class ReserveView : RecordingView(), ClubReserveView {
        val states = mutableListOf<String>()
        var model = ClubReserveViewModel.EMPTY
        val shopping = mutableListOf<String>()
        val payments = mutableListOf<String>()
        override fun onDataChanged(data: ClubReserveViewModel) {
            model = data
            states += data.state
        }
        override fun navigateToShopping(paramId: String) { shopping += paramId }
        override fun navigateToPayment(paramId: String) { payments += paramId }
    }

    @Test
    fun groupBookingWithoutMembershipGoesToTheShopAndIsMadeOnceBought() {
        val argsStorage = PresentersTestKit.argsStorage()
        val resultStorage: ResultStorage = ResultStorageImpl()
        var membershipBought = false
        // The argument list of each createReserve call, so the test can count attempts and check
        // what was sent.
        val reserves = mutableListOf<List<Any?>>()
        val scheduleLogic = fake<ScheduleLogic> { name, args ->
            when (name) {
                "createReserve" -> {
                    reserves += args.toList()
                    // Until a membership is bought, booking fails with a payment-required API
                    // error, which the presenter is expected to answer by opening the shop.
                    if (membershipBought) Observable.just(true) else Observable.error(ApiException(ApiErrorType.PAYMENT_REQUIRED))
                }
                else -> notExpected(name)
            }
        }
        val clubLogic = fake<ClubLogic> { name, _ ->
            when (name) {
                "getClubFromDb" -> Observable.error<Any>(IllegalStateException("no club stored"))
                else -> notExpected(name)
            }
        }
        val franchisePrefs = fake<FranchisePrefs> { name, _ ->
            when (name) {
                "getGroupCancellationIntervals" -> CancellationIntervals(listOf(
                        CancellationIntervals.Item(CancellationIntervals.MillisInterval(0, Long.MAX_VALUE), CancellationIntervals.Info(hours = 12))
                ))
                else -> notExpected(name)
            }
        }
        val trainingLogic = fake<PersonalTrainingLogic> { name, _ -> notExpected(name) }
        // Accepts any call and returns Unit.
        val pinnableInfoSender = fake<PinnableInfoSender> { _, _ -> Unit }
        val presenter = ClubReservePresenterImpl(accountLogic, scheduleLogic, trainingLogic, clubLogic, franchisePrefs,
                argsStorage, resultStorage, pinnableInfoSender)
        val view = ReserveView()
        presenter.attach(view)

        val start = DateTime(2026, 12, 14, 10, 0)
        val args = ClubReserveArgs.group(clubId = 7, scheduleItemId = "s1", activityId = "yoga", dateTime = start,
                customerId = "c2", comment = "у окна")
        // setData gets the key the args were stored under, not the args themselves.
        presenter.setData(argsStorage.putArgs(args).toBlocking().first())

        // The first attempt sends the schedule item, customer and comment, in that order.
        assertEquals(listOf<Any?>("s1", "c2", "у окна"), reserves.single())
        // The shop navigation passes a key, and the shop's args are read back from the same
        // storage.
        val shoppingArgs = argsStorage.getArgs(view.shopping.single(), ShoppingArgs()).toBlocking().first()
        assertEquals("7", shoppingArgs.clubId)
        assertEquals("yoga", shoppingArgs.activityId)
        assertEquals("c2", shoppingArgs.customerId)
        // finishWhenSuccess is set, so the shop is asked to close after a successful purchase.
        assertTrue(shoppingArgs.finishWhenSuccess)

        membershipBought = true
        // Storing a success under the result key resumes the presenter; it retries the booking,
        // which now succeeds, giving the second reserve call and the success state.
        resultStorage.putResult(shoppingArgs.resultKey, ResultDto.success(true))
        assertEquals(2, reserves.size)
        assertEquals(ClubReserveViewModel.STATE_SUCCESS_WITH_BOOKING_TEXT, view.model.state)
        assertEquals(12, view.model.cancellationHoursInterval)
    }

    @Test
    fun freeSlotsAreSplitIntoMorningAfternoonAndEvening() {
        val day = DateTime(2026, 12, 14, 0, 0)
        // The hours are out of order: 9 and 11 are expected in the morning, 12 and 16 in the
        // afternoon, 17 and 18 in the evening, each list sorted.
        val times = listOf(18, 9, 12, 16, 11, 17).map { day.withHourOfDay(it) }

        val trainingLogic = fake<PersonalTrainingLogic> { name, _ -> notExpected(name) }
        val training = PersonalTrainingSlotsPresenterImpl(accountLogic, trainingLogic, fake { name, _ -> notExpected(name) })
                .splitSlots(PersonalTrainingViewModel.Slots(selectedDate = day, isSlotsLoading = true), times.map { SlotTime(it, 60) })
        assertEquals(listOf(9, 11), training.morningSlots.map { it.hourOfDay })
        assertEquals(listOf(12, 16), training.afternoonSlots.map { it.hourOfDay })
        assertEquals(listOf(17, 18), training.eveningSlots.map { it.hourOfDay })

        val salonLogic = fake<SalonRecordingLogic> { name, _ -> notExpected(name) }
        // The salon presenter's splitSlots takes the plain times, without SlotTime.
        val salon = SalonRecordSlotsPresenterImpl(accountLogic, fake { name, _ -> notExpected(name) }, salonLogic)
                .splitSlots(SalonRecordViewModel.Slots(selectedDate = day), times)
        // Both presenters must put the same times into the same morning and evening lists; the
        // afternoon list is checked only for training.
        assertEquals(training.morningSlots, salon.morningSlots)
        assertEquals(training.eveningSlots, salon.eveningSlots)
        // With six free times, the salon model must not report an empty day.
        assertTrue(!salon.isNoSlotsAvailable())
    }
}
