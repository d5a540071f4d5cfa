/*
 * Tests the presenter of the user's own schedule. It loads the account settings and the schedule
 * of one customer id, then hands the view a flat list of day sections, class items, footers and a
 * waiting-list marker, together with the customers to choose from. The schedule fake returns a
 * schedule spread over several days, plus a waiting list, for the empty id, and a single class for
 * any other id. It records each id it is asked for, so the tests can check when the presenter
 * reloads.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.Workout
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerRelative
import com.elsanor.mobifitnessdemo.domain.model.dto.UserScheduleDto
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.mvp.view.UserScheduleView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.MyScheduleViewModel
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class UserSchedulePresenterTest {

    private val requestedCustomers = mutableListOf<String>()
    /**
     * Day offsets and hours in item() count from this midnight in UTC.
     */
    private val dayStart = DateTime(2030, 3, 4, 0, 0, DateTimeZone.UTC)

    private val scheduleLogic: ScheduleLogic = fake { name, args ->
        if (name != "getUserSchedule") unexpected(name)
        val customerId = args[0] as String
        requestedCustomers.add(customerId)
        // For the empty id the schedule holds b (day 1, 18:00), a (day 0, 9:00), c (day 0, 19:00),
        // and w (day 2, 10:00) on the waiting list.
        Observable.just(
            if (customerId.isEmpty()) UserScheduleDto(
                user = listOf(item("b", 1, 18), item("a", 0, 9), item("c", 0, 19)),
                waitingList = listOf(item("w", 2, 10))
            ) else UserScheduleDto(user = listOf(item("r", 0, 12)))
        )
    }

    private val accountLogic: AccountLogic = fake { name, _ ->
        if (name != "getSettingsDbFirst") unexpected(name)
        Observable.just(AccountSettings(
            customer = Customer().apply { firstName = "Анна"; lastName = "Иванова" },
            relatives = mapOf("42" to CustomerRelative(id = "42", fullName = "Сын", relationship = "сын"))
        ))
    }

    /**
     * Schedule item labels are turned off; reading any other property fails the test.
     */
    private val customerProperties: CustomerProperties = fake { name, _ ->
        if (name == "isScheduleItemLabelsEnabled") false else unexpected(name)
    }

    private val view = object : UserScheduleView {
        val models = mutableListOf<MyScheduleViewModel>()
        override fun onDataChanged(data: MyScheduleViewModel) {
            models.add(data)
        }
        override fun showSnackbar(messageResId: Int) = Unit
        override fun showSnackbar(titleResId: Int, message: String) = Unit
        override fun showSnackbarWithDescription(message: String, description: String) = Unit
        override fun onError(throwable: Throwable) = throw AssertionError(throwable)
    }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun classesAreGroupedByDayAndTheWaitingListComesLast() {
        val presenter = UserSchedulePresenterImpl(accountLogic, scheduleLogic, customerProperties)
        presenter.attach(view)
        presenter.loadData()

        val model = view.models.last()
        val layout = model.items.map {
            when (it) {
                is MyScheduleViewModel.Item -> it.id
                is MyScheduleViewModel.Section -> "section"
                is MyScheduleViewModel.SectionFooter -> "footer"
                else -> "waiting"
            }
        }
        // Worked layout: a at 9:00 and c at 19:00 share day 0 and come in time order in the first
        // section. b gets a section for day 1. Then comes one waiting-list entry, followed by w's
        // section. Every section is closed by a footer.
        assertEquals(
            listOf("section", "a", "c", "footer", "section", "b", "footer", "waiting", "section", "w", "footer"),
            layout
        )
        // The owner, with the empty id, comes first and is marked as the default customer,
        // followed by relative 42.
        assertEquals(listOf("", "42"), model.customers.map { it.id })
        assertEquals(true, model.customers.first().isDefaultCustomer)
    }

    @Test
    fun choosingARelativeShowsTheRelativesClasses() {
        val presenter = UserSchedulePresenterImpl(accountLogic, scheduleLogic, customerProperties)
        presenter.attach(view)
        presenter.loadData()
        // Selecting the same relative twice asks for its schedule only once, so the recorded ids
        // are "" from loadData and then "42".
        presenter.selectCustomer("42")
        presenter.selectCustomer("42")

        assertEquals(listOf("", "42"), requestedCustomers)
        assertEquals("42", view.models.last().selectedCustomerId)
        assertEquals(listOf("r"), view.models.last().items.filterIsInstance<MyScheduleViewModel.Item>().map { it.id })
    }

    private fun item(id: String, day: Int, hour: Int) = ScheduleItem().apply {
        setId(id)
        setDate(dayStart.plusDays(day).plusHours(hour).millis)
        setClub(Club().apply { title = "Центральный" })
        setWorkout(Workout().apply { this.id = "w-$id"; title = "Йога" })
        setDuration(55)
    }
}
