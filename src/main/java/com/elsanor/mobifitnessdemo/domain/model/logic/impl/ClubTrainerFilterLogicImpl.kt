/*
 * Keeps each club's trainer filter, the set of the club's workout types chosen for its trainer
 * list, both in an in-memory map and in TrainerFilterPrefs. Workout types are read from the local
 * database with ORMLite query builders, and they reach a club through the trainers who work there.
 * getTrainerFilter fills the map on first use by merging the saved choice with the club's current
 * types. saveTrainerFilter and resetTrainerFilter overwrite both the map entry and the prefs.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.database.WorkoutType
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.TrainerFilterPrefs
import com.elsanor.mobifitnessdemo.utils.LogHelper
import rx.Observable
import rx.schedulers.Schedulers
import java.sql.SQLException
import javax.inject.Inject

class ClubTrainerFilterLogicImpl @Inject constructor(
    private val trainerFilterPrefs: TrainerFilterPrefs,
    private val db: DatabaseHelper
) : ClubTrainerFilterLogic {

    /**
     * Every access is guarded by a lock on this map, and getOrPut builds a missing entry, database
     * read included, while still holding that lock.
     */
    private val filters = mutableMapOf<String, TrainerFilter>()

    override fun getTrainerFilter(clubId: String, forEditing: Boolean): Observable<TrainerFilter> {
        return Observable.fromCallable {
            val filter = synchronized(filters) {
                filters.getOrPut(clubId) { createFilterSync(clubId) }
            }
            // Editing gets a new TrainerFilter built from the cached one's sets rather than the
            // cached instance itself.
            if (forEditing) TrainerFilter(filter.allGroups, filter.groups) else filter
        }.subscribeOn(Schedulers.io())
    }

    override fun saveTrainerFilter(clubId: String, filter: TrainerFilter): Observable<Boolean> {
        return Observable.fromCallable {
            val saved = TrainerFilter(filter.allGroups, filter.groups)
            synchronized(filters) { filters[clubId] = saved }
            // The club's full set is saved as the known types, which createFilterSync later
            // compares against.
            trainerFilterPrefs.setSelectedGroups(clubId, saved.groups, saved.allGroups)
            true
        }.subscribeOn(Schedulers.io())
    }

    override fun resetTrainerFilter(clubId: String): Observable<Boolean> {
        return Observable.fromCallable {
            val allGroups = HashSet(getWorkoutTypeIdsSync(clubId))
            synchronized(filters) { filters[clubId] = TrainerFilter(allGroups) }
            trainerFilterPrefs.setSelectedGroups(clubId, allGroups, allGroups)
            true
        }.subscribeOn(Schedulers.io())
    }

    override fun getGroupedWorkoutTypesForClub(clubId: String): Observable<List<WorkoutTypesGroup>> {
        return Observable.fromCallable { getGroupedWorkoutTypesSync(clubId) }
            .handleThreads()
    }

    override fun hasWorkoutTypes(clubId: String): Observable<Boolean> {
        return Observable.fromCallable { getWorkoutTypeIdsSync(clubId).isNotEmpty() }
            .handleThreads()
    }

    // All the club's workout types are chosen until the user saves another choice;
    // types that appeared since then are chosen too
    private fun createFilterSync(clubId: String): TrainerFilter {
        val allGroups = HashSet(getWorkoutTypeIdsSync(clubId))
        val saved = trainerFilterPrefs.getSelectedGroups(clubId) ?: return TrainerFilter(allGroups)
        val known = trainerFilterPrefs.getKnownGroups(clubId).orEmpty()
        // A type is kept when it was chosen at saving time or did not exist then. Saved ids the
        // club no longer has are dropped, because only allGroups is scanned. Example: allGroups
        // {w1, w4}, saved {w4} and known {w2, w4} give {w1, w4}.
        val selected = HashSet(allGroups.filter { it in saved || it !in known })
        return TrainerFilter(allGroups, selected)
    }

    private fun getWorkoutTypesSync(clubId: String): List<WorkoutType> {
        return try {
            val trainerIdsQuery = db.clubTrainerClubChainDao.queryBuilder()
            // A non-numeric club id becomes 0, and any id not above 0 skips the club condition, so
            // the query then returns every workout type linked to some trainer.
            val id = clubId.toLongOrNull() ?: 0L
            val typeIdsQuery = db.trainerWorkoutTypeDao.queryBuilder().selectColumns("groupId")
            if (id > 0) {
                trainerIdsQuery.selectColumns("trainerId").where().eq("clubId", id)
                typeIdsQuery.where().`in`("trainerId", trainerIdsQuery)
            }
            db.workoutTypeDao.queryBuilder()
                .orderBy("title", true)
                .where().`in`("id", typeIdsQuery)
                .query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            emptyList()
        }
    }

    private fun getWorkoutTypeIdsSync(clubId: String): List<String> =
        getWorkoutTypesSync(clubId).mapNotNull { it.id }

    private fun getGroupedWorkoutTypesSync(clubId: String): List<WorkoutTypesGroup> {
        val types = getWorkoutTypesSync(clubId)
        val groupIds = types.mapNotNull { it.workoutGroupId }.distinct()
        if (groupIds.isEmpty()) return emptyList()
        return try {
            // Clearing the object cache makes the group rows come back as new objects, so the
            // addAll below does not append to types left on a cached group by an earlier call.
            db.workoutTypesGroupDao.clearObjectCache()
            db.workoutTypesGroupDao.queryBuilder()
                .orderBy("title", true)
                .where().`in`("id", groupIds)
                .query()
                .onEach { group -> group.types.addAll(types.filter { it.workoutGroupId == group.id }) }
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            emptyList()
        }
    }
}
