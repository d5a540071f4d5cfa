package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.AsyncSubject
import rx.subjects.BehaviorSubject
import rx.subjects.Subject

/**
 * !> All the Set objects of domain-model must be immutable!
 * Thread safe.
 */
internal class ScheduleFilterEditorLogicImpl(
    private val scheduleFilterDataSource: ScheduleFilterDataSource,
    private val scheduleLogic: ScheduleLogic) : ScheduleFilterEditorLogic {

    data class Change(
        val clubId: String,
        val applySubject: Subject<Boolean, Boolean> = AsyncSubject.create(),
        val action: (ScheduleFilter) -> ScheduleFilter)

    class ScheduleFilterEditorImpl(
        private val clubId: String,
        private val filterProvider: Observable<ScheduleFilterModel>,
        private val applyChange: (Change) -> Unit) : ScheduleFilterEditor {

        private inline fun <T> Set<T>.changeExists(remove: Boolean, vararg elements: T): Set<T> {
            if (elements.isEmpty()) return this
            val resultSet = toMutableSet()
            if (remove) resultSet.addAll(elements)
            else resultSet.removeAll(elements)
            return resultSet.toSet()
        }

        override fun setWorkout(id: String, include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val currentWorkouts = filter.currentWeekFilter.workouts.changeExists(include, id)
                        val nextWeekFilter = filter.currentWeekFilter.copy(workouts = currentWorkouts)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject
                }
        }

        override fun setWorkouts(id: Array<String>, include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val nextWorkouts = filter.currentWeekFilter.workouts.changeExists(include, *id)
                        val nextWeekFilter = filter.currentWeekFilter.copy(workouts = nextWorkouts)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject
                }
        }

        override fun setSectionWorkout(sectionId: String, enable: Boolean): Observable<Boolean> {
            return filterProvider.first()
                .map { it.allWorkouts.filter { it.sectionId == sectionId }.map { it.workoutId } }
                .flatMap {
                    if (it.isEmpty()) Observable.just(false)
                    else {
                        val change = Change(clubId, action = { filter: ScheduleFilter ->
                            val nextWorkouts = filter.currentWeekFilter.workouts.changeExists(enable, *it.toTypedArray())
                            val nextWeekFilter = filter.currentWeekFilter.copy(workouts = nextWorkouts)
                            filter.copy(currentWeekFilter = nextWeekFilter)
                        })
                        applyChange(change)
                        change.applySubject.asObservable()
                    }
                }
        }

        override fun setAllWorkouts(include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val allWorkouts = filter.allWorkouts
                        val nextWorkouts = if (include) allWorkouts.map { it.workoutId }.toSet() else emptySet()
                        val nextWeekFilter = filter.currentWeekFilter.copy(workouts = nextWorkouts)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setRoom(id: String, include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val currentWeekFilter = filter.currentWeekFilter
                        val nextRooms = currentWeekFilter.rooms.changeExists(include, id)
                        val nextWeekFilter = currentWeekFilter.copy(rooms = nextRooms)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setAllRooms(include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val allRooms = filter.allRooms
                        val nextRooms = if (include) allRooms.map { it.roomId }.toSet() else emptySet()
                        val nextWeekFilter = filter.currentWeekFilter.copy(rooms = nextRooms)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setIncludeWithoutRoom(include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val nextWithoutRoom = !include
                        val nextWeekFilter = filter.currentWeekFilter.copy(withoutRoom = nextWithoutRoom)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setIncludeWithoutTrainer(include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val withoutTrainer = !include
                        val nextWeekFilter = filter.currentWeekFilter.copy(withoutTrainer = withoutTrainer)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setTrainer(id: String, include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val trainers = filter.currentWeekFilter.trainers.changeExists(include, id)
                        val nextWeekFilter = filter.currentWeekFilter.copy(trainers = trainers)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setAllTrainers(include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val allTrainers = filter.allTrainers
                        val nextTrainers = if (include) allTrainers.map { it.trainerId }.toSet() else emptySet()
                        val nextWeekFilter = filter.currentWeekFilter.copy(trainers = nextTrainers)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setDayInterval(dayOfWeek: Int, include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        val daysInterval = filter.currentWeekFilter.daysInterval.changeExists(include, dayOfWeek)
                        val nextWeekFilter = filter.currentWeekFilter.copy(daysInterval = daysInterval)
                        filter.copy(currentWeekFilter = nextWeekFilter)
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        override fun setAvailableSlots(include: Boolean): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = { filter: ScheduleFilter ->
                        filter.copy(currentWeekFilter = filter.currentWeekFilter.copy(availableSlots = !include))
                    })
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }
    }

    private val subjectsMap = mutableMapOf<String, BehaviorSubject<ScheduleFilterModel>>()

    private val lockObject = "lockObject"

    private val changesSubject = BehaviorSubject.create<Change>()

    init {
        changesSubject
            .doOnNext { change ->
                try {
                    val subject = getSubject(change.clubId)
                    if (subject.hasValue()) {
                        subject.update { it.copy(filter = change.action(it.filter)) }
                    } else {
                        throw NoSuchElementException("Has not loaded ScheduleFilterModel for club ${change.clubId}")
                    }
                    change.applySubject.onNext(true)
                    change.applySubject.onCompleted()
                } catch (error: Exception) {
                    change.applySubject.onError(error)
                }
            }
            .handleThreads(Schedulers.computation(), Schedulers.computation())
            .subscribe(SimpleRxSubscriber())
    }


    /**
     * changes on [ScheduleFilter] or Reset event
     * changes on [DeliveredFitnessSchedule]
     */
    override fun observeModel(clubId: String): Observable<ScheduleFilterModel> {
        return synchronized(lockObject) {
            getSubject(clubId)
                .apply {
                    //Для первоночального запуска.
                    if (hasValue().not()) {
                        onNext(ScheduleFilterModel.EMPTY)
                        createFilterModel(clubId)
                            .doOnNext { onNext(it) }
                            .handleThreads()
                            .subscribe(SimpleRxSubscriber())
                    }
                }
        }.filter { it.clubId == clubId }
    }

    @Synchronized
    private fun getSubject(clubId: String): BehaviorSubject<ScheduleFilterModel> {
        return subjectsMap.getOrPut(clubId) { BehaviorSubject.create<ScheduleFilterModel>() }
    }

    private fun createFilterModel(clubId: String): Observable<ScheduleFilterModel> {
        return Observable
            .zip(
                scheduleFilterDataSource.getFilter(clubId),
                scheduleLogic.getScheduleByCurrentWeek(),
                { filter, schedule ->
                    ScheduleFilterModel(
                        clubId = clubId,
                        filter = filter,
                        schedule = schedule,
                    )
                })
    }

    /**
     * Сброс фильтра.
     */
    override fun resetFilter(clubId: String): Observable<Boolean> {
        return createFilterModel(clubId)
            .map { resetModel(it) }
            .doOnNext { getSubject(clubId).onNext(it) }
            .map { true }
    }

    /**
     * Отправка текущего фильтра.
     */
    override fun applyFilter(clubId: String): Observable<Boolean> {
        return subjectsMap[clubId]
            ?.first()
            ?.flatMap { scheduleFilterDataSource.saveFilter(clubId, it.filter) }
            ?: Observable.just(false)
    }

    override fun cancelChanges(clubId: String): Observable<Boolean> {
        return createFilterModel(clubId)
            .doOnNext {
                getSubject(clubId).onNext(it)
            }
            .map { true }
    }

    override fun getEditor(clubId: String): ScheduleFilterEditor {
        return ScheduleFilterEditorImpl(
            clubId = clubId,
            filterProvider = getSubject(clubId),
            applyChange = changesSubject::onNext)
    }
}
