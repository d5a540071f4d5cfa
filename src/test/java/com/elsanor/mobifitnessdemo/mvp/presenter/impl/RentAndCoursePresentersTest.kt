/*
 * Checks the pure state-building methods of four presenters directly, on hand-made models, with no
 * view and no subscriptions. Every logic dependency is a fake that fails on any call, so each test
 * also shows that the method under test reads only its arguments. All slots are built from one
 * fixed start time. A freshly built slot with the same offset and price therefore equals one
 * already held in a state, which lets the rent test pass new slot objects to toggleSlot and
 * compare sets by value.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.dto.CustomerRelative
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.RentLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PresentersTestKit.notExpected
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectSlotsViewState
import org.joda.time.DateTime
import org.joda.time.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RentAndCoursePresentersTest {

    /**
     * Each fake throws an AssertionError that names the method called, so any call into these
     * logics from the tested methods fails the test.
     */
    private val accountLogic = fake<AccountLogic> { name, _ -> notExpected(name) }
    private val rentLogic = fake<RentLogic> { name, _ -> notExpected(name) }
    private val countryLogic = fake<CountryLogic> { name, _ -> notExpected(name) }
    private val clubPrefs = fake<ClubPrefs> { name, _ -> notExpected(name) }

    private val start = DateTime(2026, 12, 14, 10, 0)
    /**
     * Every slot lasts 30 minutes, so offsets 0, 30 and 60 form a back-to-back run, while slots at
     * 120 and 180 stand apart.
     */
    private fun slot(minutes: Int, price: Double = 500.0) =
            RentTemplate.Slot(start.plusMinutes(minutes), length = 30, price = price, serviceTitle = "Зал на час")

    @Test
    fun rentSlotsAreChosenOneByOneAndClearedByInterval() {
        val presenter = RentSelectSlotsPresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)
        var state = RentSelectSlotsViewState(date = start, slots = listOf(slot(0), slot(30), slot(60), slot(120)), isLoading = false)

        // toggleSlot returns a new state instead of keeping one in the presenter, so each result
        // has to be fed into the next call.
        state = presenter.toggleSlot(state, slot(0))
        state = presenter.toggleSlot(state, slot(30))
        state = presenter.toggleSlot(state, slot(120))
        assertEquals(3, state.selectedItems.size)
        // a slot chosen again is given up
        state = presenter.toggleSlot(state, slot(30))
        assertEquals(setOf(slot(0), slot(120)), state.selectedItems)

        // The interval runs from minute 100 to 200. It covers the slot at 120 but not the one at
        // 0, so only slot(0) stays selected.
        val cleared = presenter.withoutInterval(state, Interval(start.plusMinutes(100), start.plusMinutes(200)))
        assertEquals(setOf(slot(0)), cleared.selectedItems)
    }

    @Test
    fun rentDetailsGroupTheChosenSlotsInARowIntoOneIntervalWithItsCost() {
        val presenter = RentTemplateDetailsPresenterImpl(accountLogic, rentLogic, countryLogic, clubPrefs)
        // The slots are given out of order (60, 0, 30, 180), so createGroups must order them by
        // time to find the run 0–30–60.
        val template = RentTemplate(
                resources = listOf(RentTemplate.Resource("r1", "Коврик"), RentTemplate.Resource("r2", "Гантели")),
                slots = listOf(slot(60), slot(0), slot(30), slot(180, price = 700.0))
        )

        val groups = presenter.createGroups(template)
        assertEquals(2, groups.size)
        // Worked example: three 500 slots give a cost of 1500 and a length of 3 × 30 = 90 minutes.
        // The 180 slot does not start where the run ends (minute 90), so it forms a second group
        // costing 700.
        assertEquals(listOf(start, start.plusMinutes(30), start.plusMinutes(60)), groups[0].slots)
        assertEquals(1500.0, groups[0].cost, 0.0)
        assertEquals(90, groups[0].length)
        // The resource titles are joined with ", " in the order of the template's resource list.
        assertEquals("Коврик, Гантели", groups[0].resourcesTitle)
        assertEquals(700.0, groups[1].cost, 0.0)
    }

    @Test
    fun courseFiltersShowTheValuesChosenForEachProperty() {
        val coursesLogic = fake<CoursesLogic> { name, _ -> notExpected(name) }
        val presenter = CourseFiltersPresenterImpl(accountLogic, coursesLogic)

        // Only t1 is in filteredTrainers, so the state shows t1 and not the full trainer list.
        // Services and ages are left at their defaults and come out null. A non-empty
        // filteredUserReserves turns the user filter on.
        val state = presenter.createViewState(CoursesFilter(
                filteredTrainers = listOf(CoursesFilter.Trainer("t1", "Иванова")),
                filteredUserReserves = listOf(Course(id = "c1")),
                trainers = listOf(CoursesFilter.Trainer("t1", "Иванова"), CoursesFilter.Trainer("t2", "Петров"))
        ))
        assertEquals(listOf("t1"), state.trainers?.map { it.id })
        assertNull(state.services)
        assertNull(state.ages)
        assertTrue(state.isUserFilterChecked)
    }

    @Test
    fun courseDetailsMarkTheRecordOfTheChosenCustomer() {
        val coursesLogic = fake<CoursesLogic> { name, _ -> notExpected(name) }
        val clubLogic = fake<ClubLogic> { name, _ -> notExpected(name) }
        val presenter = CourseDetailsPresenterImpl(accountLogic, coursesLogic, clubLogic, PresentersTestKit.argsStorage())
        val account = AccountSettings(relatives = mapOf("k1" to CustomerRelative(id = "k1", firstName = "Миша", lastName = "Петров", relationship = "сын")))
        val course = Course(id = "c1", totalSlots = 10, availableSlots = 3, recordStatus = RecordStatus.BUY,
                relations = listOf(Course.Relation(customerId = "k1", recordStatus = RecordStatus.RECORDED, reserved = true)))

        // The empty customer id is the account owner. The owner comes first in the customer list,
        // followed by the relatives. The owner's status uses the course's own recordStatus and
        // availableSlots.
        val own = presenter.createState(course, account, "")
        assertEquals(listOf("", "k1"), own.customers.map { it.id })
        assertEquals(RecordStatus.BUY, own.status.recordStatus)
        assertEquals(3, own.status.availableSlots)

        // For "k1" the status comes from the matching relation (RECORDED, not the course's BUY).
        // That customer's entry is the selected one and carries the relation's reserved flag.
        val child = presenter.createState(course, account, "k1")
        assertEquals("k1", child.selectedCustomerId)
        assertEquals(RecordStatus.RECORDED, child.status.recordStatus)
        assertTrue(child.customers.single { it.isSelected }.reserved)
    }
}
