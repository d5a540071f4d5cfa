/*
 * Tests the trainer filter presenter through an attached view that records every model it
 * receives, counts closeScreen calls and fails on any error. The logic fake serves a stored filter
 * that holds all three workout types, which fall into two groups, and it captures the filter
 * passed to saveTrainerFilter. This lets the test tell a cancelled edit (nothing saved) from an
 * applied one, and check that each reload starts again from the stored choice.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.database.WorkoutType
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic
import com.elsanor.mobifitnessdemo.mvp.view.TrainerFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerFilterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class TrainerFilterPresenterTest {

    private var saved: TrainerFilter? = null
    private val stored = TrainerFilter(hashSetOf("yoga", "box", "swim"))

    /**
     * getTrainerFilter builds a new TrainerFilter object from stored's fields on each call.
     * saveTrainerFilter keeps its second argument in saved and answers true.
     */
    private val logic: ClubTrainerFilterLogic = fake { name, args ->
        when (name) {
            "getTrainerFilter" -> Observable.just(TrainerFilter(stored.allGroups, stored.groups))
            "getGroupedWorkoutTypesForClub" -> Observable.just(listOf(
                group("body", "Тело", WorkoutType("yoga", "Йога", "body"), WorkoutType("box", "Бокс", "body")),
                group("water", "Вода", WorkoutType("swim", "Плавание", "water"))
            ))
            "saveTrainerFilter" -> Observable.just(true).also { saved = args[1] as TrainerFilter }
            else -> unexpected(name)
        }
    }

    private val view = object : TrainerFilterView {
        val models = mutableListOf<TrainerFilterViewModel>()
        var closed = 0
        override fun getClubId(): Long = 3
        override fun onDataLoaded(model: TrainerFilterViewModel) {
            models.add(model)
        }
        override fun closeScreen() {
            closed++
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
    fun firstItemSwitchesAllGroupsAndOnlyAppliedChangesAreSaved() {
        val presenter = TrainerFilterPresenterImpl(logic, accountLogic())
        presenter.attach(view)
        presenter.loadGroups("Все направления")

        val loaded = view.models.last()
        // Index 0 is the "all" item, titled with the string given to loadGroups and selected
        // because every type is stored. The type items follow it: at index 3 is the water group's
        // type, with the group title as its subtitle.
        assertEquals("Все направления", loaded.getItem(0)?.title)
        assertTrue(loaded.getItem(0)!!.selected)
        assertEquals("Вода", loaded.getItem(3)?.subtitle)

        // Passing null flips the "all" item. Everything was selected, so now nothing is, and
        // toggling box then selects box alone.
        presenter.toggleWorkoutGroup(null)
        assertFalse(view.models.last().items.any { it.selected })
        presenter.toggleWorkoutGroup("box")
        assertEquals(listOf("box"), view.models.last().items.filter { it.selected }.map { it.id })

        // Cancelling closes the screen without calling saveTrainerFilter.
        presenter.cancelChanges()
        assertEquals(null, saved)
        assertEquals(1, view.closed)

        // After the reload all three types are selected again. Dropping swim leaves yoga and box,
        // which applyChanges saves before closing the screen a second time.
        presenter.loadGroups("Все направления")
        presenter.toggleWorkoutGroup("swim")
        presenter.applyChanges()
        assertEquals(setOf("yoga", "box"), saved!!.groups)
        assertEquals(2, view.closed)
    }

    private fun group(id: String, title: String, vararg types: WorkoutType) =
        WorkoutTypesGroup(id, title).apply { this.types.addAll(types) }
}
