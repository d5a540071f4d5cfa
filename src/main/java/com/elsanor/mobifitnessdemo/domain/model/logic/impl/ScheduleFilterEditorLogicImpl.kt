/*
 * Keeps one in-memory schedule filter model per club and lets an editor change its filter before
 * the filter is saved. Each club's model is held in a BehaviorSubject. It is loaded on first
 * observation by zipping the stored filter with the current week's schedule. Editor edits become
 * Change objects pushed into a single changes stream. That stream's subscriber applies each change
 * to the club's current model and reports the outcome through the change's own AsyncSubject. Reset
 * and cancel rebuild the model from the data source, and apply saves the current filter.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic.ScheduleFilterEditor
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

    /**
     * One queued edit: action maps the old filter to the new one, and applySubject reports true or
     * the error once the edit has run.
     */
    data class Change(
        val clubId: String,
        val applySubject: Subject<Boolean, Boolean> = AsyncSubject.create(),
        val action: (ScheduleFilter) -> ScheduleFilter)

    class ScheduleFilterEditorImpl(
        private val clubId: String,
        private val filterProvider: Observable<ScheduleFilterModel>,
        private val applyChange: (Change) -> Unit) : ScheduleFilterEditor {

        /**
         * Returns this unchanged for no elements. Otherwise it returns a new set, adding the
         * elements when remove is true and removing them when it is false, so shared sets are
         * never mutated.
         */
        private inline fun <T> Set<T>.changeExists(remove: Boolean, vararg elements: T): Set<T> {
            if (elements.isEmpty()) return this
            val resultSet = toMutableSet()
            if (remove) resultSet.addAll(elements)
            else resultSet.removeAll(elements)
            return resultSet.toSet()
        }

        /**
         * Deferred, so the Change is created and queued only on subscription, and once per
         * subscription. Subscribing twice applies the action twice. The AsyncSubject emits only
         * after completion, so subscribers see a single true or an error.
         */
        private fun change(action: (ScheduleFilter) -> ScheduleFilter): Observable<Boolean> {
            return Observable
                .defer {
                    val change = Change(clubId, action = action)
                    applyChange(change)
                    change.applySubject.asObservable()
                }
        }

        // An empty selection means no restriction
        private fun ScheduleFilter.withWorkouts(include: Boolean, vararg ids: String): ScheduleFilter {
            // When allWorkouts is set, the explicit set is treated as empty. Example: allWorkouts
            // true and include w1 gives {w1} with allWorkouts false. Removing w1 again gives {}
            // and allWorkouts returns to true.
            val next = (if (allWorkouts) emptySet() else workouts).changeExists(include, *ids)
            return copy(workouts = next, allWorkouts = next.isEmpty())
        }

        override fun setWorkout(id: String, include: Boolean): Observable<Boolean> =
            change { it.withWorkouts(include, id) }

        override fun setWorkouts(id: Array<String>, include: Boolean): Observable<Boolean> =
            change { it.withWorkouts(include, *id) }

        override fun setSectionWorkout(sectionId: String, enable: Boolean): Observable<Boolean> {
            // Reads the club's current model once to resolve the section's workout ids.
            return filterProvider.first()
                .map { it.getSectionWorkoutIds(sectionId) }
                .flatMap {
                    // A section with no workouts emits false and queues no change.
                    if (it.isEmpty()) Observable.just(false)
                    else change { filter -> filter.withWorkouts(enable, *it.toTypedArray()) }
                }
        }

        /**
         * Either way the explicit list is cleared, so later per-item edits start from empty.
         */
        override fun setAllWorkouts(include: Boolean): Observable<Boolean> =
            change { it.copy(allWorkouts = include, workouts = emptySet()) }

        override fun setRoom(id: String, include: Boolean): Observable<Boolean> =
            change { filter ->
                val next = (if (filter.allRooms) emptySet() else filter.rooms).changeExists(include, id)
                // An empty room set means all rooms only when rooms without a room are not
                // requested. With includeWithoutRoom true, removing the last room leaves allRooms
                // false.
                filter.copy(rooms = next, allRooms = next.isEmpty() && !filter.includeWithoutRoom)
            }

        override fun setAllRooms(include: Boolean): Observable<Boolean> =
            change { it.copy(allRooms = include, rooms = emptySet(), includeWithoutRoom = false) }

        override fun setIncludeWithoutRoom(include: Boolean): Observable<Boolean> =
            change { it.copy(includeWithoutRoom = include, allRooms = !include && (it.allRooms || it.rooms.isEmpty())) }

        override fun setIncludeWithoutTrainer(include: Boolean): Observable<Boolean> =
            change { it.copy(includeWithoutTrainer = include, allTrainers = !include && (it.allTrainers || it.trainers.isEmpty())) }

        override fun setTrainer(id: String, include: Boolean): Observable<Boolean> =
            change { filter ->
                val next = (if (filter.allTrainers) emptySet() else filter.trainers).changeExists(include, id)
                filter.copy(trainers = next, allTrainers = next.isEmpty() && !filter.includeWithoutTrainer)
            }

        override fun setAllTrainers(include: Boolean): Observable<Boolean> =
            change { it.copy(allTrainers = include, trainers = emptySet(), includeWithoutTrainer = false) }

        override fun setDayInterval(dayOfWeek: Int, include: Boolean): Observable<Boolean> =
            change { it.copy(dayIntervals = it.dayIntervals.changeExists(include, dayOfWeek)) }

        override fun setAvailableSlots(include: Boolean): Observable<Boolean> =
            change { it.copy(availableSlots = include) }
    }

    /**
     * Subjects are created lazily per club by getSubject and never removed.
     */
    private val subjectsMap = mutableMapOf<String, BehaviorSubject<ScheduleFilterModel>>()

    private val lockObject = "lockObject"

    /**
     * A single stream through which all editors funnel their edits. It is subscribed once below.
     */
    private val changesSubject = BehaviorSubject.create<Change>()

    init {
        changesSubject
            .doOnNext { change ->
                try {
                    val subject = getSubject(change.clubId)
                    // Edits are only applied after the club's model was loaded via observeModel.
                    // Otherwise the change fails with NoSuchElementException.
                    if (subject.hasValue()) {
                        subject.update { it.copy(filter = change.action(it.filter)) }
                    } else {
                        throw NoSuchElementException("Has not loaded ScheduleFilterModel for club ${change.clubId}")
                    }
                    change.applySubject.onNext(true)
                    change.applySubject.onCompleted()
                } catch (error: Exception) {
                    // Errors go to the caller's subject rather than the shared stream, so one bad
                    // edit does not end the stream.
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
                { filter, schedule -> createFilterModel(clubId, filter, schedule) })
    }

    // Sections, trainers and rooms to choose from are those of the current week's schedule
    private fun createFilterModel(clubId: String, filter: ScheduleFilter, schedule: List<ScheduleItem>): ScheduleFilterModel {
        val sections = schedule.mapNotNull { it.workout }
            .distinctBy { it.id }
            .groupBy { it.group }
            .entries
            .sortedWith(compareBy({ it.key?.priority?.let { p -> -p.toLong() } ?: Long.MAX_VALUE }, { it.key?.title.orEmpty().lowercase() }))
            .map { (group, workouts) ->
                ScheduleFilterModel.WorkoutSection(
                    id = group?.id.orEmpty(),
                    title = group?.title?.takeIf { it.isNotBlank() } ?: "Другое",
                    items = workouts.sortedBy { it.title.orEmpty().lowercase() }
                )
            }
        val trainers = schedule.flatMap { it.trainers.orEmpty() }
            .distinctBy { it.id }
            .sortedBy { it.name.orEmpty().lowercase() }
        val rooms = schedule.mapNotNull { it.room }
            .filter { !it.id.isNullOrEmpty() }
            .distinctBy { it.id }
            .sortedWith(compareBy({ it.sortOrder }, { it.title.orEmpty().lowercase() }))
        return ScheduleFilterModel(
            clubId = clubId,
            workoutSectionList = sections,
            trainerList = trainers,
            roomList = rooms,
            filter = filter
        )
    }

    private fun resetModel(model: ScheduleFilterModel): ScheduleFilterModel =
        model.copy(filter = ScheduleFilter(hasWithoutTrainers = model.filter.hasWithoutTrainers, hasWithoutRoom = model.filter.hasWithoutRoom))

    /**
     * Сброс фильтра.
     */
    override fun resetFilter(clubId: String): Observable<Boolean> {
        // Publishes the reset model but does not save it; applyFilter must be called for that.
        return createFilterModel(clubId)
            .map { resetModel(it) }
            .doOnNext { getSubject(clubId).onNext(it) }
            .map { true }
    }

    /**
     * Отправка текущего фильтра.
     */
    override fun applyFilter(clubId: String): Observable<Boolean> {
        // Returns false when the club has no subject yet. Otherwise it saves the filter of the
        // latest model.
        return subjectsMap[clubId]
            ?.first()
            ?.flatMap { scheduleFilterDataSource.saveFilter(clubId, it.filter) }
            ?: Observable.just(false)
    }

    override fun cancelChanges(clubId: String): Observable<Boolean> {
        // Replaces unsaved edits with the filter as stored, using a freshly loaded schedule.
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
