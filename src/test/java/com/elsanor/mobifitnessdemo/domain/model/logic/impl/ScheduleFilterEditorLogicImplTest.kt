/*
 * Tests ScheduleFilterEditorLogicImpl with proxies for the filter data source and the schedule
 * logic. The data source gives a default ScheduleFilter on getFilter, the schedule logic gives an
 * empty list for the current week, and any other call throws. setUp makes the IO, computation and
 * main-thread schedulers immediate, builds the logic and subscribes once to the model of club "1",
 * so the filter is loaded before any edit. Each test takes the club's editor, changes the filter
 * and reads it back through observeModel.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observable
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.lang.reflect.Proxy

/**
 * Choosing single workouts or rooms narrows the filter; an empty choice means no restriction
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScheduleFilterEditorLogicImplTest {

    /**
     * The lambda builds a new ScheduleFilter on every call, so each getFilter starts from the
     * defaults.
     */
    private val dataSource = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScheduleFilterDataSource::class.java)) { _, method, _ ->
        if (method.name == "getFilter") Observable.just(ScheduleFilter()) else throw UnsupportedOperationException(method.name)
    } as ScheduleFilterDataSource

    private val scheduleLogic = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScheduleLogic::class.java)) { _, method, _ ->
        if (method.name == "getScheduleByCurrentWeek") Observable.just(emptyList<Any>()) else throw UnsupportedOperationException(method.name)
    } as ScheduleLogic

    private lateinit var logic: ScheduleFilterEditorLogicImpl

    @Before
    fun setUp() {
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        // The computation scheduler is also made immediate, so that work on it finishes before the
        // next assertion.
        RxJavaHooks.setOnComputationScheduler { Schedulers.immediate() }
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler() = Schedulers.immediate()
        })
        logic = ScheduleFilterEditorLogicImpl(dataSource, scheduleLogic)
        logic.observeModel(CLUB).toBlocking().first()
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        RxAndroidPlugins.getInstance().reset()
    }

    /**
     * Re-reads the model each time, so the filter reflects every edit made before the call.
     */
    private fun filter() = logic.observeModel(CLUB).toBlocking().first().filter

    @Test
    fun checkedWorkoutNarrowsAndUncheckingItWidensAgain() {
        val editor = logic.getEditor(CLUB)

        editor.setWorkout("w1", true).toBlocking().first()
        // Checking one workout turns off allWorkouts and leaves exactly {"w1"} chosen.
        assertFalse(filter().allWorkouts)
        assertEquals(setOf("w1"), filter().workouts)

        // Unchecking the only chosen workout leaves an empty set, and the filter goes back to
        // allWorkouts.
        editor.setWorkout("w1", false).toBlocking().first()
        assertTrue(filter().allWorkouts)
        assertTrue(filter().workouts.isEmpty())
    }

    @Test
    fun allRoomsClearsTheChosenRooms() {
        val editor = logic.getEditor(CLUB)
        editor.setRoom("r1", true).toBlocking().first()
        editor.setIncludeWithoutRoom(true).toBlocking().first()

        // Turning on all rooms clears the chosen room r1 and also resets includeWithoutRoom to
        // false.
        editor.setAllRooms(true).toBlocking().first()

        assertTrue(filter().allRooms)
        assertTrue(filter().rooms.isEmpty())
        assertFalse(filter().includeWithoutRoom)
    }

    @Test
    fun resetBringsBackTheFullFilter() {
        val editor = logic.getEditor(CLUB)
        // Dropping the morning period and asking for available slots both depart from the
        // defaults; after resetFilter, isActive must be false again.
        editor.setDayInterval(ScheduleFilter.DAY_PERIOD_MORNING, false).toBlocking().first()
        editor.setAvailableSlots(true).toBlocking().first()

        logic.resetFilter(CLUB).toBlocking().first()

        assertFalse(filter().isActive())
    }

    private companion object {
        /**
         * The club id is passed as a string to every observeModel, getEditor and resetFilter call.
         */
        const val CLUB = "1"
    }
}
