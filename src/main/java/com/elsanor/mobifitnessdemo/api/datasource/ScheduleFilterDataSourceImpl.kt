/*
 * Stores a per-club schedule filter as ScheduleFilterRelation rows, each with an integer type: one
 * row per flag, plus one row per selected day interval, trainer, workout or room. saveFilter
 * deletes the club's rows and writes the whole set again, while getFilter loads the enabled rows,
 * groups them by type and rebuilds a ScheduleFilter. A club with no rows gets a default
 * ScheduleFilter(). Both methods wrap their database work in Observable.fromCallable, so the work
 * runs only when the Observable is subscribed.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.ScheduleFilterRelation
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.j256.ormlite.dao.RuntimeExceptionDao
import rx.Observable

class ScheduleFilterDataSourceImpl(val db: DatabaseHelper) : ScheduleFilterDataSource {
    private val scheduleFilterRelationDao: RuntimeExceptionDao<ScheduleFilterRelation, Long> =
            db.scheduleFilterRelationDao

    /**
     * Returns the filter loaded from the database,
     * or an empty filter object if nothing is saved yet.
     */
    override fun getFilter(clubId: String): Observable<ScheduleFilter> {
        return Observable.fromCallable {
            // The existence check counts every row, disabled ones included, so a club whose flags
            // were all saved as false still goes through readFilterSync instead of getting
            // ScheduleFilter().
            val filter = if (hasSavedFilterSync(clubId)) {
                readFilterSync(clubId)
            } else {
                ScheduleFilter()
            }
            return@fromCallable filter
        }
    }

    private fun hasSavedFilterSync(clubId: String): Boolean {
        return scheduleFilterRelationDao.queryBuilder().where()
                .eq("clubId", clubId)
                .countOf() > 0
    }

    // Relation types: 0 day interval, 1 trainer, 2 workout, 4 available slots, 5 room,
    // 6 all trainers, 7 all workouts, 8 all rooms, 9 include without trainer,
    // 10 include without room, 11 has without trainers, 12 has without room
    private fun readFilterSync(clubId: String): ScheduleFilter {
        // Only enabled rows are loaded, so a flag saved with enabled = false never reaches the map
        // and its type reads back as false.
        val relations = scheduleFilterRelationDao
                .queryBuilder().where()
                .eq("clubId", clubId)
                .and()
                .eq("enabled", true)
                .query()

        val groupedMap = relations.groupBy { it.type }
        // Day intervals are stored as strings, and targets that do not parse as Int are dropped;
        // for example, targets "1" and "x" give the set {1}.
        val duringDays = groupedMap[0]?.mapNotNull { it.targetId?.toIntOrNull() }?.toSet() ?: emptySet()
        val availableSlots = groupedMap.isTypeActive(4)

        val allTrainers = groupedMap.isTypeActive(6)
        val allWorkouts = groupedMap.isTypeActive(7)
        val allRooms = groupedMap.isTypeActive(8)

        val workouts = groupedMap.getSetOfTargets(2)
        val trainers = groupedMap.getSetOfTargets(1)
        val rooms = groupedMap.getSetOfTargets(5)

        val includeWithoutTrainers = groupedMap.isTypeActive(9)
        val includeWithoutRooms = groupedMap.isTypeActive(10)

        val hasWithoutTrainers = groupedMap.isTypeActive(11)
        val hasWithoutRooms = groupedMap.isTypeActive(12)

        return ScheduleFilter(
                dayIntervals = duringDays,
                trainers = trainers,
                workouts = workouts,
                availableSlots = availableSlots,
                includeWithoutTrainer = includeWithoutTrainers,
                includeWithoutRoom = includeWithoutRooms,
                rooms = rooms,
                allTrainers = allTrainers,
                allWorkouts = allWorkouts,
                allRooms = allRooms,
                hasWithoutTrainers = hasWithoutTrainers,
                hasWithoutRoom = hasWithoutRooms
        )
    }

    /**
     * A missing type gives false, and otherwise the first row of that type decides the flag.
     */
    private fun Map<Int?, List<ScheduleFilterRelation>>.isTypeActive(type: Int): Boolean {
        return this[type]?.firstOrNull()?.isEnabled ?: false
    }

    /**
     * Null targetIds are skipped, and duplicate targets collapse into one entry of the set.
     */
    private fun Map<Int?, List<ScheduleFilterRelation>>.getSetOfTargets(type: Int): Set<String> {
        return this[type]?.mapNotNull { it.targetId }?.toSet() ?: emptySet()
    }

    override fun saveFilter(clubId: String, filter: ScheduleFilter): Observable<Boolean> {
        return Observable.fromCallable {
            // The delete and the inserts in saveFilterSync run together inside
            // DatabaseUtils.callInTransaction.
            DatabaseUtils.callInTransaction {
                saveFilterSync(clubId, filter)
            }
        }
    }

    private fun saveFilterSync(clubId: String, filter: ScheduleFilter): Boolean {
        //Delete all old filter settings
        val deleteBuilder = scheduleFilterRelationDao.deleteBuilder()
        // Every row for the club is removed first, including values that are no longer selected;
        // without this, deselected trainers, rooms or days would still be read back.
        deleteBuilder.where().eq("clubId", clubId)
        deleteBuilder.delete()

        // Flag rows are written on every save with enabled carrying the flag's value, while the
        // list rows below use the default enabled = true so readFilterSync picks them up.
        val defaultStatusRelations = mutableListOf(
                createRelation(clubId, 4, enabled = filter.availableSlots),
                createRelation(clubId, 6, enabled = filter.allTrainers),
                createRelation(clubId, 7, enabled = filter.allWorkouts),
                createRelation(clubId, 8, enabled = filter.allRooms),
                createRelation(clubId, 9, enabled = filter.includeWithoutTrainer),
                createRelation(clubId, 10, enabled = filter.includeWithoutRoom),
                createRelation(clubId, 11, enabled = filter.hasWithoutTrainers),
                createRelation(clubId, 12, enabled = filter.hasWithoutRoom)
        )

        //Save dayIntervals
        defaultStatusRelations += filter.dayIntervals.map {
            // Each day interval is written as its decimal string and parsed back with toIntOrNull
            // when read.
            createRelation(clubId, 0, it.toString())
        }

        //Save trainers
        defaultStatusRelations += filter.trainers.map {
            createRelation(clubId, 1, it)
        }

        //Save workouts
        defaultStatusRelations += filter.workouts.map {
            createRelation(clubId, 2, it)
        }

        //Save rooms
        defaultStatusRelations += filter.rooms.map {
            createRelation(clubId, 5, it)
        }

        defaultStatusRelations.forEach {
            scheduleFilterRelationDao.createOrUpdate(it)
        }

        // Returns true whenever it finishes; RuntimeExceptionDao raises database errors as
        // exceptions, which fromCallable delivers to the subscriber through onError.
        return true
    }

    private fun createRelation(clubId: String, type: Int, targetId: String? = null, enabled: Boolean = true): ScheduleFilterRelation {
        val relation = ScheduleFilterRelation()
        relation.clubId = clubId
        relation.type = type
        relation.targetId = targetId
        relation.isEnabled = enabled
        return relation
    }
}
