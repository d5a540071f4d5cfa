/*
 * Loads fitness-club trainers from the server, mirrors them into the local ORM database, and
 * answers trainer and workout-type queries from that database. Network calls go through
 * `getTrainers` or `getTrainer`: a modified response is written inside a transaction, and the list
 * returned is then always re-read from the database, so filters and ordering apply the same way
 * online and offline. The club ids whose full trainer list has been stored are kept in preferences
 * as `LoadedTrainersInfo`. The "DbFirst" and active-trainer methods read that record to skip the
 * network. Trainers, clubs, workout types and groups are linked through chain tables, which saves
 * keep in step and cleanup prunes.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.TrainerClubChain
import com.elsanor.mobifitnessdemo.database.TrainerWorkoutTypeChain
import com.elsanor.mobifitnessdemo.database.WorkoutType
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import com.elsanor.mobifitnessdemo.domain.model.logic.TrainerLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ServicesHelper
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.Where
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.sql.SQLException

class TrainerLogicImpl(private val serverApi: ServerApi, private val clubPrefs: ClubPrefs) : TrainerLogic {

    private val db: DatabaseHelper = DatabaseHelper.getInstance()

    override fun getTrainers(clubId: Long): Observable<List<Trainer>> {
        // A positive clubId requests that club's trainers. Zero or a negative value requests every
        // trainer, and that load is later recorded in preferences under the same clubId.
        return (if (clubId > 0)
            serverApi.getTrainersForClub(clubId)
        else
            serverApi.getAllTrainers())
                .map { response ->
                    if (response.isResourceModified && response.result != null) {
                        LogHelper.i(TAG, "Trainers data changed")
                        // The true flag rebuilds the club links, workout-type links and the
                        // loaded-clubs record, not just the trainer rows.
                        saveToDb(response.result, clubId, true)
                    }
                    // The result comes from the database even when the server sent data, so the
                    // stored trainer filter and the sort order always apply.
                    getTrainersFromDbSync(clubId)
                }
                .onErrorResumeNext { e ->
                    val list = getTrainersFromDbSync(clubId)
                    // An empty list here can also mean the database query failed, since
                    // `getTrainersFromDbSync` returns an empty list on SQLException; in both cases
                    // the network error is passed on.
                    if (list.isEmpty()) {
                        Observable.error(e)
                    } else {
                        Observable.just(list)
                    }
                }
                .handleThreads()
    }

    private fun getTrainersFromDbSync(clubId: Long): List<Trainer> {
        val list: List<Trainer>
        try {
            val trainersBuilder = db.trainerDao.queryBuilder()
            // Sorted by position descending, then by name ascending for equal positions.
            trainersBuilder.orderBy("position", false)
            trainersBuilder.orderBy("name", true)
            var where: Where<Trainer, String>? = null
            if (clubId > 0) {
                val chainBuilder = db.trainerClubDao.queryBuilder()
                // The subquery picks the trainer ids linked to this club, so the trainer query
                // filters through the chain table rather than a join.
                chainBuilder.selectColumns("trainerId").where().eq("clubId", clubId)
                where = trainersBuilder.where()
                where.`in`("id", chainBuilder)
            }
            // The filter is stored per clubId; when it is enabled, only trainers with a chain row
            // whose groupId is among the filter's groups are kept.
            val filter = Prefs.getTrainerFilter(clubId)
            if (filter != null && filter.isEnabled) {
                val trainerChainBuilder = db.trainerWorkoutTypeDao.queryBuilder()
                trainerChainBuilder
                        .selectColumns("trainerId")
                        .where()
                        .`in`("groupId", *filter.groups.toTypedArray())
                // `where` is still null if there was no club condition, so the filter either
                // starts the clause or is ANDed onto the club condition.
                if (where == null) {
                    where = trainersBuilder.where()
                } else {
                    where.and()
                }
                where!!.`in`("id", trainerChainBuilder)
            }
            list = trainersBuilder.query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            // Database errors become an empty list, which callers cannot tell apart from a club
            // with no trainers.
            return ArrayList()
        }

        return list
    }

    override fun getAllActiveTrainersDbFirst(clubId: Long): Observable<List<Trainer>> {
        return getActiveTrainers(clubId)
    }

    override fun getTrainersDbFirst(clubId: Long): Observable<List<Trainer>> {
        // A clubId found in the stored record was fully synced earlier, so the database alone
        // answers. Otherwise a network round trip fills it first.
        return if (loadedTrainersInfo.ids.contains(clubId))
            getTrainersFromDb(clubId)
        else
            getTrainers(clubId)
    }

    override fun getTrainer(trainerId: String, clubId: Long): Observable<Trainer> {
        return serverApi.getTrainerById(trainerId, clubId)
                .map { response ->
                    if (response.isResourceModified && response.result != null)
                        // A non-periodic save writes only the trainer row, leaving club links,
                        // workout-type links and the loaded-clubs record untouched.
                        return@map saveTrainerToDbSync(response.result, clubId)
                    db.trainerDao.queryForId(trainerId)
                }
                .onErrorResumeNext { e ->
                    if (db.trainerDao.idExists(trainerId))
                        // Offline fallback: the cached trainer is served if it exists; otherwise
                        // the original network error propagates.
                        Observable.just<Trainer>(db.trainerDao.queryForId(trainerId))
                    else
                        Observable.error<Trainer>(e)
                }
                .handleThreads()
    }

    override fun getGroupedWorkoutTypesForClub(clubId: Long): Observable<List<WorkoutTypesGroup>> {
        // `defer` delays the database work until subscription, so it runs on the io scheduler, and
        // results are delivered on the Android main thread.
        return Observable.defer { Observable.just(getGroupedWorkoutTypesForClubSync(clubId)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getActiveTrainers(clubId: Long): Observable<List<Trainer>> {
        return if (loadedTrainersInfo.ids.contains(clubId))
            getActiveTrainersFromDb(clubId)
        else
            getTrainers(clubId).flatMap { trainers ->
                getActiveTrainersFromDb(clubId)
            }
    }

    private fun getActiveTrainersFromDb(clubId: Long): Observable<List<Trainer>> {
        return Observable.fromCallable { getActiveTrainersFromDbSync(clubId) }.handleThreads()
    }

    private fun getTrainersFromDb(clubId: Long): Observable<List<Trainer>> {
        return Observable.fromCallable { getTrainersFromDbSync(clubId) }.handleThreads()
    }

    private fun saveToDb(trainers: List<TrainerJson>, clubId: Long, isPeriodic: Boolean): List<Trainer> {
        // Each write below runs in one transaction block. A RuntimeException thrown from
        // `deleteOldTrainersForClub` leaves the block through that exception instead of returning
        // a result.
        return DatabaseUtils.callInTransaction {
            // periodic update first clears the club's trainer links
            if (isPeriodic && clubId > 0) {
                // All of this club's links are dropped here and re-created from each trainer's
                // `clubs` list in the loop.
                removeTrainers(clubId)
            }
            val dao = db.trainerDao
            val result = ArrayList<Trainer>(trainers.size)
            for (trainerJson in trainers) {
                // An existing row is loaded and updated in place, so fields not copied from the
                // JSON keep their stored values.
                val trainer = if (!dao.idExists(trainerJson.id)) Trainer() else dao.queryForId(trainerJson.id)
                ServicesHelper.copyTrainerFields(trainerJson, trainer)
                if (isPeriodic) {
                    saveTrainerClubConnectionToDb(trainerJson)
                    saveTrainerWorkoutTypeConnectionToDb(trainerJson)
                }
                dao.createOrUpdate(trainer)
                result.add(trainer)
            }
            if (isPeriodic && clubId > 0) {
                // Example: result ids [a, b] and club links [a, c] give old ids [c], whose links
                // are then removed.
                deleteOldTrainersForClub(result, clubId)
            }
            if (isPeriodic) {
                val trainersInfo = loadedTrainersInfo
                // `addId` appends without checking, so repeated periodic saves can store the same
                // clubId more than once; the `contains` checks are unaffected.
                trainersInfo.addId(clubId)
                Prefs.putObject(R.string.pref_loaded_trainers, trainersInfo)
            }
            result
        }
    }

    private fun deleteOldTrainersForClub(trainers: List<Trainer>, clubId: Long) {
        val currentIds = ArrayList<String>()
        // Trainers with a null id are skipped, so their links count as old.
        for (trainer in trainers) {
            if (trainer.id != null)
                currentIds.add(trainer.id)
        }
        try {
            val trainerQuery = db.trainerClubDao.queryBuilder()
            trainerQuery
                    .selectColumns("trainerId")
                    .where()
                    .eq("clubId", clubId)
            val oldTrainersForClubIds = trainerQuery.query()
                    .map { obj -> obj.trainerId }
                    .filter { id -> !currentIds.contains(id) }
            val deleteBuilder = db.trainerClubDao.queryBuilder()
            deleteBuilder.where().`in`("trainerId", oldTrainersForClubIds).and().eq("clubId", clubId)
            // Only this club's links for the old trainers are deleted; their links to other clubs
            // stay.
            db.trainerClubDao.delete(deleteBuilder.query())

            val scheduleDeleteBuilder = db.trainerScheduleChainDao.queryBuilder()
            scheduleDeleteBuilder.where().`in`("trainerId", oldTrainersForClubIds)
            // Schedule links of the old trainers are removed for every club, not just this one.
            db.trainerScheduleChainDao.delete(scheduleDeleteBuilder.query())

            val chainBuilder = db.trainerWorkoutTypeDao.queryBuilder()
            val workoutTypeIdsForOldTrainers = chainBuilder.where().`in`("trainerId", oldTrainersForClubIds).query()
                    .map { trainerWorkoutTypeChain -> trainerWorkoutTypeChain.groupId }
                    .distinct()
                    .toSet()
            val deleteWorkoutTypeChainBuilder = db.trainerWorkoutTypeDao.queryBuilder()
            deleteWorkoutTypeChainBuilder.where().`in`("trainerId", oldTrainersForClubIds).and()
                    .`in`("groupId", workoutTypeIdsForOldTrainers)
            db.trainerWorkoutTypeDao.delete(deleteWorkoutTypeChainBuilder.query())

            val workoutTypesIdsToDelete = HashSet<String>()
            for (typeId in workoutTypeIdsForOldTrainers) {
                // A workout type is deleted only when no trainer chain row references it anymore.
                if (db.trainerWorkoutTypeDao.queryBuilder().setCountOf(true).where().eq("groupId", typeId).countOf() == 0L) {
                    workoutTypesIdsToDelete.add(typeId)
                }
            }
            db.workoutTypeDao.deleteIds(workoutTypesIdsToDelete)
        } catch (e: SQLException) {
            LogHelper.e(TAG, "error on deleteOldTrainersForClub $clubId")
            // The SQLException is rethrown as unchecked so it leaves the transaction block in
            // `saveToDb`.
            throw RuntimeException("error on deleting old trainer info", e)
        }

    }

    private val loadedTrainersInfo: LoadedTrainersInfo
        get() {
            // Read from preferences on every access, so a copy changed in `saveToDb` must be
            // written back with `Prefs.putObject`.
            val result: LoadedTrainersInfo? = Prefs.getObject(R.string.pref_loaded_trainers, LoadedTrainersInfo::class.java);
            return result ?: LoadedTrainersInfo()
        }

    private fun removeTrainers(clubId: Long) {
        if (clubId > 0) {
            db.trainerClubDao.run {
                // Inside `run`, `db` names this delete builder, which shadows the helper field.
                val db = deleteBuilder()
                db.where().eq("clubId", clubId)
                db.delete()
            }
        } else {
            db.clear(Trainer::class.java)
            db.clear(TrainerClubChain::class.java)
        }
    }

    private fun saveTrainerClubConnectionToDb(trainer: TrainerJson) {
        val dao = db.trainerClubDao
        trainer.clubs?.let {
            for (clubId in it) {
                // A club row is ensured before the link is created, so every linked club id has a
                // matching Club row.
                saveClub(clubId)
                // The count check keeps a trainer–club pair from being inserted twice. A null
                // trainer id is queried as an empty string.
                if (dao.queryBuilder().setCountOf(true).where().eq("trainerId", trainer.id.orEmpty()).and().eq("clubId", clubId).countOf() == 0L)
                    dao.create(TrainerClubChain(trainer.id, clubId))
            }
        }
    }

    private fun saveTrainerWorkoutTypeConnectionToDb(trainer: TrainerJson) {
        val trainerWorkoutTypeDao = db.trainerWorkoutTypeDao
        val workoutTypeDao = db.workoutTypeDao
        val workoutTypesGroupDao = db.workoutTypesGroupDao
        trainer.workoutTypes?.let {
            // Entries without an id are skipped, since they cannot be stored or linked.
            for (workoutType in it.filter { type -> type.id != null }) {
                // The group is created only when a categoryId is given and not yet stored; its
                // title comes from the first trainer that mentions it.
                if (workoutType.categoryId != null && !workoutTypesGroupDao.idExists(workoutType.categoryId))
                    workoutTypesGroupDao.create(WorkoutTypesGroup(workoutType.categoryId, workoutType.categoryTitle))
                if (!workoutTypeDao.idExists(workoutType.id))
                    workoutTypeDao.createIfNotExists(WorkoutType(workoutType.id, workoutType.title, workoutType.categoryId))
                // `createOrUpdate` avoids a second chain row when the same trainer and type come
                // up again.
                trainerWorkoutTypeDao.createOrUpdate(TrainerWorkoutTypeChain(trainer.id, workoutType.id))
            }
        }
    }

    private fun saveClub(clubId: Long) {
        val dao = db.clubDao
        if (dao.queryForId(clubId) == null) {
            // The placeholder club carries only its id; other fields stay at their defaults until
            // some other code fills them.
            val club = Club()
            club.id = clubId
            dao.create(club)
        }
    }

    private fun getActiveTrainersFromDbSync(clubId: Long): List<Trainer> {
        try {
            val trainersBuilder = db.trainerDao.queryBuilder()
            trainersBuilder.orderBy("position", false)
            trainersBuilder.orderBy("name", true)
            val trainersConnectToClubChainBuilder = db.trainerClubDao.queryBuilder()
            trainersConnectToClubChainBuilder
                    .selectColumns("trainerId")
                    .where()
                    .eq("clubId", if (clubId > 0) clubId else clubPrefs.id)
            val activeTrainersIdsBuilder = db.trainerScheduleChainDao.queryBuilder()
            activeTrainersIdsBuilder
                    .selectColumns("trainerId")
            // A trainer counts as active when it has at least one schedule chain row.
            val where = trainersBuilder.where()
            where.`in`("id", trainersConnectToClubChainBuilder)
                    .`in`("id", activeTrainersIdsBuilder)
                    .and(2)
            return trainersBuilder.query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            return ArrayList()
        }

    }

    private fun saveTrainerToDbSync(trainer: TrainerJson, clubId: Long): Trainer {
        // Wraps the single trainer in a one-element list with the non-periodic flag; `first()`
        // returns the saved entity.
        return saveToDb(listOf(trainer), clubId, false).first()
    }

    private fun getGroupedWorkoutTypesForClubSync(clubId: Long): List<WorkoutTypesGroup> {
        try {
            // Resolution runs in steps: club links give trainer ids, those are checked against the
            // trainer table, their chain rows give workout type ids, those types give group ids,
            // and the groups are loaded.
            val classTrainerClubChainBuilder = db.trainerClubDao.queryBuilder()
            classTrainerClubChainBuilder.selectColumns("trainerId")
            classTrainerClubChainBuilder.where().eq("clubId", clubId)
            val idsTrainerClubChain = classTrainerClubChainBuilder.query()
                    .map { trainerClubChain ->
                        trainerClubChain.trainerId
                    }
            LogHelper.i(TAG, "ids TrainerClubChain ${idsTrainerClubChain.size} of total " + db.trainerClubDao.countOf())

            val trainerDao = db.trainerDao
            val trainerBuilder = trainerDao.queryBuilder()
            trainerBuilder.selectColumns("id").where().`in`("id", idsTrainerClubChain)
            val idsTrainers = trainerBuilder.query()
                    .map { trainer -> trainer.id }
            LogHelper.i(TAG, "ids Trainer ${idsTrainers.size} of total " + db.trainerDao.countOf())

            val groupedIdsBuilder: QueryBuilder<TrainerWorkoutTypeChain, String> = DatabaseHelper.getInstance().trainerWorkoutTypeDao.queryBuilder()
            groupedIdsBuilder.selectColumns("groupId").where().`in`("trainerId", idsTrainers)
            val trainerIdsWorkoutType = groupedIdsBuilder.query()
                    .map { trainerWorkoutTypeChain ->
                        trainerWorkoutTypeChain.groupId
                    }
            LogHelper.i(TAG, "ids TrainerWorkoutTypeChain ${trainerIdsWorkoutType.size} of total " + db.trainerWorkoutTypeDao.countOf())

            // Types are sorted by title, so each group's `types` list ends up in title order.
            val items = db.workoutTypeDao.queryBuilder().orderBy("title", true).where().`in`("id", trainerIdsWorkoutType).query()
            LogHelper.i(TAG, "items WorkoutType ${items.size} of total " + db.workoutTypeDao.countOf())

            val idsGroups = items.map { workoutType -> workoutType.workoutGroupId }.distinct()
            // The cache is cleared so the groups are read anew rather than returned as cached
            // instances that may still hold types added by an earlier call.
            db.workoutTypesGroupDao.clearObjectCache()
            LogHelper.i(TAG, "ids WorkoutType ${idsGroups.size} of selected ${items.size}")

            val result = db.workoutTypesGroupDao.queryBuilder().orderBy("title", true).where().`in`("id", idsGroups).query()

            // attach each workout type to its group
            result.forEach { group ->
                items.forEach { type ->
                    if (type.workoutGroupId != null && type.workoutGroupId == group.id) {
                        group.types.add(type)
                    }
                }
            }
            LogHelper.i(TAG, "items groups ${result.size} of total " + db.workoutTypesGroupDao.countOf())
            LogHelper.i(TAG, "result groups ${result.size} of total ${result.size}")
            return result

        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            return ArrayList()
        }

    }

    /**
     * Stored in preferences as an object; `ids` holds the club ids whose trainer lists were stored
     * by a periodic save, with 0 or below meaning the load of all trainers.
     */
    class LoadedTrainersInfo {
        val ids: MutableList<Long> = ArrayList()

        fun addId(item: Long) {
            ids.add(item)
        }
    }

    companion object {

        private const val TAG = "TrainerLogic"
    }

}
