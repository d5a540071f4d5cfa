/*
 * Fetches club trainers from the server, mirrors them into the local ORMLite database, and returns
 * results read back from that database as Trainer objects. getTrainers and getTrainer call the
 * server and write changed data through saveToDb inside DatabaseUtils.callInTransaction. On an
 * error they fall back to stored rows, and they fail only when nothing usable is stored. The list
 * query applies the club's trainer filter through the trainer–club and trainer–workout-type chain
 * tables. Filter and workout-type lookups are passed to the filter logic using the club id as a
 * string.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import androidx.annotation.VisibleForTesting
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.ClubTrainer
import com.elsanor.mobifitnessdemo.database.ClubTrainerClubChain
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.database.TrainerWorkoutTypeChain
import com.elsanor.mobifitnessdemo.database.WorkoutType
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerFilterLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubTrainerLogic
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.j256.ormlite.stmt.Where
import rx.Observable
import java.sql.SQLException

class ClubTrainerLogicImpl(
        private val serverApi: ServerApi,
        private val trainerFilterLogic: ClubTrainerFilterLogic
): ClubTrainerLogic {

    private val TAG = "ClubTrainerLogic"
    private val database = DatabaseHelper.getInstance()

    /**
     * A clubId above 0 asks the server for that club's trainers; 0 or less asks for all. Even
     * after a successful call, the list is re-read from the database so ordering and the filter
     * apply the same way. When isResourceModified is false, the server result is ignored.
     */
    override fun getTrainers(clubId: Long): Observable<List<Trainer>> {
        return(if(clubId > 0) serverApi.getTrainersForClub(clubId) else serverApi.getAllTrainers())
                .map{ serverResponse ->
                    if(serverResponse.isResourceModified){
                        saveToDb(serverResponse.result!!, clubId, true)
                    }
                    getTrainersFromDbSync(clubId)
                }
                .onErrorResumeNext{ er ->
                    val trainersFromDb = getTrainersFromDbSync(clubId)
                    // This error handler also catches failures thrown inside the map above, such
                    // as a RuntimeException from saveToDb. An empty stored list counts as no
                    // cache, so the original error is passed on.
                    if(trainersFromDb.isEmpty()){
                        Observable.error(er)
                    }else{
                        Observable.just(trainersFromDb)
                    }
                }
                .map{ it.map{mapTrainer(it)} }
                .handleThreads()
    }

    /**
     * Sorts by position descending, then name ascending. Because copyTrainerFields gives a missing
     * position Int.MAX_VALUE, trainers without a position sort first.
     */
    private fun getTrainersFromDbSync(clubId: Long): List<ClubTrainer> {
        return try {
            val queryBuilder = database.clubTrainerDao.queryBuilder()
            queryBuilder.orderBy("position", false)
            queryBuilder.orderBy("name", true)
            var where: Where<ClubTrainer, String>? = null
            // The club restriction keeps only trainer ids that have a chain row for this club.
            // With clubId 0 or below, the query has no club condition.
            if(clubId > 0) {
                //trainers for club
                val clubTrainerChainQueryBuilder = database.clubTrainerClubChainDao.queryBuilder()
                clubTrainerChainQueryBuilder.selectColumns("trainerId")
                        .where().eq("clubId", clubId)
                where = queryBuilder.where()
                where.`in`("id", clubTrainerChainQueryBuilder)
            }
            // Blocks until the filter emits its first value. The filter key is the club id as a
            // string, for example "0" when all trainers are listed.
            val trainerFilter = trainerFilterLogic.getTrainerFilter(clubId.toString()).toBlocking().first()
            if(trainerFilter.isEnabled){
                val trainerWorkoutTypeChainQueryBuilder = database.trainerWorkoutTypeDao.queryBuilder()
                trainerWorkoutTypeChainQueryBuilder
                        .selectColumns("trainerId")
                        .where().`in`("groupId", *trainerFilter.groups.toTypedArray() /*just because .in(ft...) calls right method*/)
                // With a club restriction, and() means a trainer must be in the club and also have
                // a chain row in one of the selected groups.
                if(where == null){
                    //no trainers & clubs trainer chain query
                    where = queryBuilder.where()
                }else{
                    //trainers for club
                    where.and()
                }
                where!!.`in`("id", trainerWorkoutTypeChainQueryBuilder)
            }
            queryBuilder.query()
        } catch (e: SQLException) {
            // SQL errors produce an empty list. In getTrainers' fallback path, that makes the
            // network error propagate.
            LogHelper.printStackTrace(e)
            java.util.ArrayList()
        }
    }

    @VisibleForTesting
    fun mapTrainer(trainer: ClubTrainer): Trainer{
        return DtoMapper.createTrainer(trainer)
    }

    /**
     * removeTrainersFirst true is the full-list refresh from getTrainers: it rebuilds chain rows,
     * prunes the club, and records the club in preferences. False is the single-trainer save from
     * getTrainer and updates trainer fields only. The saved entities are returned in input order.
     */
    private fun saveToDb(trainersJson: List<TrainerJson>, clubId: Long, removeTrainersFirst: Boolean): List<ClubTrainer> {
        return DatabaseUtils.callInTransaction{
            if(removeTrainersFirst && clubId > 0) {
                removeTrainers(clubId)
            }
            val trainerDao = database.clubTrainerDao
            LogHelper.i(TAG, "On trainer came = ${trainersJson.size}, was total ${trainerDao.countOf()}")
            val trainers = mutableListOf<ClubTrainer>()
            for (trainerJson in trainersJson) {
                // An existing row is loaded first, so fields that copyTrainerFields keeps on null
                // retain their stored values.
                val trainer: ClubTrainer = if(trainerDao.idExists(trainerJson.id)){
                    trainerDao.queryForId(trainerJson.id)
                }else{
                    ClubTrainer()
                }
                copyTrainerFields(trainerJson, trainer)
                if(removeTrainersFirst){
                    saveTrainerClubConnectionToDb(trainerJson)
                    saveTrainerWorkoutTypeConnectionToDb(trainerJson)
                }
                trainerDao.createOrUpdate(trainer)
                trainers.add(trainer)
            }
            // This runs after the new chain rows are written. It compares the club's chain rows
            // against the trainer ids in this response.
            if(removeTrainersFirst && clubId > 0) {
                deleteOldTrainersForClub(trainers, clubId)
            }
            if(removeTrainersFirst) {
                val loadedTrainersInfo = getLoadedTrainersInfo()
                // The id is added without a duplicate check, so each refresh of the same club
                // appends it again. For all trainers, 0 is stored.
                loadedTrainersInfo.ids.add(clubId)
                Prefs.putObject(R.string.pref_loaded_trainers, loadedTrainersInfo)
            }
            trainers
        }
    }

    /**
     * copies fields except some fields:
     * [ClubTrainer.clubs]
     * [ClubTrainer.workoutTypes]
     * [ClubTrainer.workoutTypesGroups]
     */
    private fun copyTrainerFields(from: TrainerJson, to: ClubTrainer) {
        to.id = from.id
        to.phone = from.phone
        // Missing flags become false, rating and comment count become 0, and position becomes
        // Int.MAX_VALUE.
        to.canTrainPersonally = from.canTrainPersonally ?: false
        to.canTrainGroups = from.canTrainGroups ?: false
        to.rating = from.rating?.toFloat() ?: 0F
        to.commentsCount = from.commentsCount?.toInt() ?: 0
        to.position = from.position ?: Int.MAX_VALUE
        // For these fields, a null in the JSON keeps the value already on the entity.
        to.name = from.name ?: to.name
        to.city = from.city ?: to.city
        to.description = from.description ?: to.description
        to.coverPhotoUrl = from.coverPhotoUrl ?: to.coverPhotoUrl
        to.photoUrl = from.photo ?: to.photoUrl
        to.post = from.post ?: to.post
        to.biography = from.biography ?: to.biography
        to.awards = from.awards ?: to.awards
        to.vkUrl = from.vkUrl ?: to.vkUrl
        to.facebookUrl = from.facebookUrl ?: to.facebookUrl
        to.instagramUrl = from.instagramUrl ?: to.instagramUrl

        // These three fields are always overwritten, so a null from the server clears a stored
        // link.
        to.telegramUrl = from.telegramUrl
        to.odnoklassnikiUrl = from.okUrl
        to.whatsAppUrl = from.whatsAppUrl
    }

    /**
     * Trainers that have a chain row for this club but are absent from the response lose that club
     * link and all their workout-type chain rows. Workout types that no chain row references any
     * more are then deleted.
     */
    private fun deleteOldTrainersForClub(trainers: List<ClubTrainer>, clubId: Long) {
        val trainerIds = trainers.map{it.id}

        try {
            val oldClubTrainersIds = database.clubTrainerClubChainDao.queryBuilder()
                    .selectColumns("trainerId")
                    .where().eq("clubId", clubId).query().map{it.trainerId}

            val deletedTrainersInClubIds = oldClubTrainersIds.filter{!trainerIds.contains(it)}
            database.clubTrainerClubChainDao.delete(database.clubTrainerClubChainDao.queryBuilder()
                    .where().`in`("trainerId", deletedTrainersInClubIds)
                    .and().eq("clubId", clubId).query())

            val groupIdsForDeletedTrainers = database.trainerWorkoutTypeDao.queryBuilder()
                    .where().`in`("trainerId", deletedTrainersInClubIds)
                    .query()
                    .mapNotNull{ it.groupId }
                    .distinct()
            //delete TrainerWorkoutTypeChain for deleted trainers
            database.trainerWorkoutTypeDao.delete(database.trainerWorkoutTypeDao.queryBuilder()
                    .where().`in`("trainerId", deletedTrainersInClubIds)
                    .and().`in`("groupId", groupIdsForDeletedTrainers)
                    .query())
            //here we assume that group ids and workout types equal
            val workoutTypeIdsForDeletion = mutableListOf<String>()
            groupIdsForDeletedTrainers.forEach{groupId ->
                val count = database.trainerWorkoutTypeDao.queryBuilder()
                                .setCountOf(true)
                                .where().eq("groupId", groupId)
                                .countOf()
                // A count of 0 means no remaining trainer uses this id, so the workout type can be
                // removed.
                if(count == 0L){
                    workoutTypeIdsForDeletion.add(groupId)
                }
            }
            database.workoutTypeDao.deleteIds(workoutTypeIdsForDeletion)
        }catch (e: SQLException){
            LogHelper.e(TAG, "error on deleteOldTrainersForClub $clubId")
            // Wrapped as a RuntimeException so the failure leaves the transaction lambda and
            // reaches the Rx error path.
            throw RuntimeException("error on deleting old trainer info", e)
        }
    }

    private fun getLoadedTrainersInfo(): LoadedTrainersInfo {
        // If the preference is absent, an empty info object is used.
        return Prefs.getObject(R.string.pref_loaded_trainers, LoadedTrainersInfo::class.java) ?: LoadedTrainersInfo()
    }

    @Throws(SQLException::class)
    private fun removeTrainers(clubId: Long) {
        // For a club, only that club's chain rows are deleted and the trainer rows stay. Otherwise
        // the trainer and chain tables are cleared completely.
        if(clubId > 0) {
            val clubTrainerClubChainDeleteBuilder = database.clubTrainerClubChainDao.deleteBuilder()
            clubTrainerClubChainDeleteBuilder.where().eq("clubId", clubId)
            clubTrainerClubChainDeleteBuilder.delete()
        }else{
            database.clear(ClubTrainer::class.java)
            database.clear(ClubTrainerClubChain::class.java)
        }
    }

    private fun saveTrainerClubConnectionToDb(trainerDto: TrainerJson){
        val clubTrainerClubChainDao = database.clubTrainerClubChainDao
        // Each listed club gets at least a bare Club row. A chain row is created only when none
        // exists for the trainer–club pair, so repeated saves add no duplicates.
        trainerDto.clubs?.forEach{clubDto ->
            val savedClubId = clubDto.toLong()
            saveClub(savedClubId)
            if(clubTrainerClubChainDao.queryBuilder().setCountOf(true).where().eq("trainerId", trainerDto.id.orEmpty()).and().eq("clubId", savedClubId).countOf() == 0L)
                clubTrainerClubChainDao.create(ClubTrainerClubChain(trainerDto.id, savedClubId))
        }
    }

    private fun saveClub(clubId: Long) {
        val clubDao = database.clubDao
        if(clubDao.queryForId(clubId) == null){
            // The new row holds only the id.
            clubDao.create(Club().apply{id = clubId})
        }
    }

    private fun saveTrainerWorkoutTypeConnectionToDb(trainerDto: TrainerJson) {
        val trainerWorkoutTypeDao = database.trainerWorkoutTypeDao
        val workoutTypeDao = database.workoutTypeDao
        val workoutTypesGroupDao = database.workoutTypesGroupDao
        trainerDto.workoutTypes?.let{
            // Entries without an id are skipped. A group is created only when categoryId is
            // non-null and not yet stored.
            it.filter{it.id != null}.forEach{typeDto ->
                //create necessary types and group
                if(typeDto.categoryId != null && !workoutTypesGroupDao.idExists(typeDto.categoryId)){
                    workoutTypesGroupDao.create(WorkoutTypesGroup(typeDto.categoryId, typeDto.categoryTitle))
                }
                if(!workoutTypeDao.idExists(typeDto.id)){
                    workoutTypeDao.createIfNotExists(WorkoutType(typeDto.id, typeDto.title, typeDto.categoryId))
                }
                val trainerWorkoutTypeChain = TrainerWorkoutTypeChain(trainerDto.id, typeDto.id)
                // createOrUpdate lets an existing trainer–type link be saved again without an
                // error.
                trainerWorkoutTypeDao.createOrUpdate(trainerWorkoutTypeChain)
            }
        }
    }

    /**
     * A modified response is saved with removeTrainersFirst false; otherwise the stored row is
     * returned. On error, the stored row is used if its id exists.
     */
    override fun getTrainer(trainerId: String, clubId: Long): Observable<Trainer> {
        return serverApi.getTrainerById(trainerId, clubId)
                .map { serverResponse ->
                    if(serverResponse.isResourceModified){
                        saveTrainerToDbSync(serverResponse.result!!, clubId) // save to db data from server
                    }else{
                        return@map database.clubTrainerDao.queryForId(trainerId)
                    }
                }
                .onErrorResumeNext{ er ->
                    if(database.clubTrainerDao.idExists(trainerId)){
                        Observable.just(database.clubTrainerDao.queryForId(trainerId))
                    }else{
                        Observable.error(er)
                    }
                }
                .map{mapTrainer(it)}
                .handleThreads()
    }

    private fun saveTrainerToDbSync(trainerJson: TrainerJson, clubId: Long): ClubTrainer {
        // The list has one element, so index 0 is the saved trainer.
        return saveToDb(listOf(trainerJson), clubId, false)[0]
    }

    override fun getGroupedWorkoutTypesForClub(clubId: Long): Observable<List<WorkoutTypesGroup>> {
        return trainerFilterLogic.getGroupedWorkoutTypesForClub(clubId.toString())
    }

    override fun getTrainerFilter(clubId: Long): Observable<TrainerFilter> {
        return trainerFilterLogic.getTrainerFilter(clubId.toString(), true)
    }

    override fun hasWorkoutTypes(clubId: Long): Observable<Boolean> {
        return trainerFilterLogic.hasWorkoutTypes(clubId.toString())
    }

    /**
     * Stored in preferences as the club ids whose full trainer lists have been saved.
     */
    data class LoadedTrainersInfo(val ids: MutableList<Long> = mutableListOf())
}
