/*
 * Drives the schedule-filter presenters against a fake ScheduleFilterEditorLogic whose model is a
 * BehaviorSubject, so pushing a new model with onNext re-emits state to every presenter subscribed
 * to it. Calls made on the logic fake and the editor fake are recorded as "name(args)" strings,
 * and the tests compare these strings to check exactly what each presenter asked to change. The
 * editor never alters the model itself, so a test that needs the effect of a change pushes the new
 * model by hand. Assertions read the last state right after each call, so the scheduler helpers
 * run before and after every test and emissions must arrive synchronously.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.Workout
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.mvp.view.ScheduleFilterView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rx.Observable
import rx.subjects.BehaviorSubject

@RunWith(RobolectricTestRunner::class)
class ScheduleFilterPresentersTest {

    private val editorCalls = mutableListOf<String>()
    private val logicCalls = mutableListOf<String>()

    /**
     * Club "5" has two sections: strength with w1 and w2, and mind with w3. The starting filter
     * has allWorkouts off and selects w1 and w2 only.
     */
    private val model = BehaviorSubject.create(
        ScheduleFilterModel(
            clubId = "5",
            workoutSectionList = listOf(
                ScheduleFilterModel.WorkoutSection("strength", "Силовые", listOf(workout("w1", "Пампинг"), workout("w2", "Кроссфит"))),
                ScheduleFilterModel.WorkoutSection("mind", "Mind body", listOf(workout("w3", "Йога")))
            ),
            trainerList = listOf(trainer("t1", "Анна Смирнова"), trainer("t2", "Пётр Орлов")),
            roomList = listOf(room("r1", "Большой зал"), room("r2", "Бассейн")),
            filter = ScheduleFilter(allWorkouts = false, workouts = setOf("w1", "w2"))
        )
    )

    /**
     * Every editor call is recorded and answered with true, whatever the method.
     */
    private val editor: ScheduleFilterEditorLogic.ScheduleFilterEditor = fake { name, args ->
        editorCalls.add("$name(${args.joinToString()})")
        Observable.just(true)
    }

    private val logic: ScheduleFilterEditorLogic = fake { name, args ->
        logicCalls.add("$name(${args.joinToString()})")
        // observeModel only passes models whose clubId equals the first argument, so a presenter
        // asking for any club other than "5" gets no model. Any method not listed goes to
        // unexpected.
        when (name) {
            "observeModel" -> model.filter { it.clubId == args[0] }
            "getEditor" -> editor
            "cancelChanges", "applyFilter", "resetFilter" -> Observable.just(true)
            else -> unexpected(name)
        }
    }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    @Test
    fun sectionIsCheckedOnlyWhenAllItsWorkoutsAreAndSearchHidesTheOthers() {
        val presenter = ScheduleFilterWorkoutEditorPresenterImpl(accountLogic(), logic)
        val states = mutableListOf<ScheduleFilterViewModel.WorkoutsState>()
        presenter.observe("5").subscribe { states.add(it) }

        // Worked example: both strength workouts are chosen, so that section's "all" switch is on.
        // Mind has none chosen, so its switch is off, and the count is 2.
        val state = states.last()
        assertFalse(state.isAllEnabled)
        assertEquals(2, state.selectedCount)
        assertEquals(listOf(true, false), state.items.map { it.all.enabled })

        // The lowercase query matches the title "Йога", so the search ignores case. Only w3
        // remains among the workouts of all sections.
        presenter.setSearchFilter("йога")
        assertEquals(listOf("w3"), states.last().items.flatMap { section -> section.workouts.map { it.id } })

        // After the default filter is pushed, the next assertions show it as the all-workouts
        // choice, in which no single section or workout is marked.
        model.onNext(model.value.copy(filter = ScheduleFilter()))
        assertTrue(states.last().isAllEnabled)
        assertEquals(0, states.last().selectedCount)
        assertFalse(states.last().items.any { it.all.enabled || it.workouts.any { w -> w.enabled } })

        // These updates go straight to the editor. The assertion checks their exact order and
        // arguments.
        presenter.updateWorkoutSection("strength", false)
        presenter.updateAllWorkouts(true)
        assertEquals(listOf("setSectionWorkout(strength, false)", "setAllWorkouts(true)"), editorCalls)
    }

    @Test
    fun trainersAreSearchedByNameAndTheNoTrainerChoiceIsKept() {
        // The model is set before the presenter exists. The BehaviorSubject replays this latest
        // value to the new subscriber.
        model.onNext(model.value.copy(filter = ScheduleFilter(allTrainers = false, trainers = setOf("t2"), includeWithoutTrainer = true)))
        val presenter = ScheduleFilterTrainerEditorPresenterImpl(accountLogic(), logic)
        val states = mutableListOf<ScheduleFilterViewModel.TrainersState>()
        presenter.observeState("5").subscribe { states.add(it) }

        assertEquals(listOf("t2"), states.last().items.filter { it.enabled }.map { it.id })
        assertTrue(states.last().includeWithoutTrainer)

        // "ПЁТР" matches "Пётр Орлов" regardless of case, and the other trainer drops out.
        presenter.setSearchFilter("ПЁТР")
        assertEquals(listOf("Пётр Орлов"), states.last().items.map { it.title })

        presenter.updateNoTrainer(false)
        assertEquals(listOf("setIncludeWithoutTrainer(false)"), editorCalls)
    }

    @Test
    fun freeSlotsToggleFlipsTheCurrentChoice() {
        val presenter = ScheduleFilterFreeSlotsEditorPresenterImpl(accountLogic(), logic)
        val states = mutableListOf<Boolean>()
        // toggle sends the opposite of the current value, so the first call asks for true. The
        // model is then pushed by hand, so the second toggle sees true and asks for false. The
        // states list holds only the two model emissions: false at the start, then true.
        presenter.observeState("5").subscribe { states.add(it) }
        presenter.toggle()
        model.onNext(model.value.copy(filter = model.value.filter.copy(availableSlots = true)))
        presenter.toggle()

        assertEquals(listOf(false, true), states)
        assertEquals(listOf("setAvailableSlots(true)", "setAvailableSlots(false)"), editorCalls)
    }

    @Test
    fun newFilterScreenDropsUnsavedChangesAndSavingClosesIt() {
        // Only getClubFromDb is answered; it gives the club title that the header state shows.
        val clubLogic: ClubLogic = fake { name, _ ->
            if (name == "getClubFromDb") Observable.just(Club().apply { id = 5; title = "Центральный" }) else unexpected(name)
        }
        val view = object : RecordingBlockingView(), ScheduleFilterView {
            override fun onSaveSuccess() {
                events.add("saved")
            }
        }
        val presenter = ScheduleFilterPresenterImpl(accountLogic(), logic, clubLogic)
        presenter.attach(view)
        val heads = mutableListOf<ScheduleFilterViewModel.HeadInfo>()

        // Two subscriptions use screen-1 and one uses screen-2, and cancelChanges is counted
        // twice. Unsaved changes are dropped once for each new screen key, not again for a
        // repeated key.
        presenter.observeState("5", "screen-1").subscribe { heads.add(it) }
        presenter.observeState("5", "screen-1").subscribe { heads.add(it) }
        presenter.observeState("5", "screen-2").subscribe { heads.add(it) }
        // Saving makes the logic apply the filter for the club and then calls onSaveSuccess on the
        // attached view.
        presenter.save()

        assertEquals(2, logicCalls.count { it.startsWith("cancelChanges") })
        assertEquals("Центральный", heads.last().clubTitle)
        assertTrue(heads.last().resetEnabled)
        assertTrue(logicCalls.contains("applyFilter(5)"))
        assertEquals(listOf("saved"), view.events)
    }

    private fun workout(id: String, title: String) = Workout().apply {
        this.id = id
        this.title = title
    }

    private fun trainer(id: String, name: String) = Trainer().apply {
        this.id = id
        this.name = name
    }

    private fun room(id: String, title: String) = Room().apply {
        this.id = id
        this.title = title
    }
}
