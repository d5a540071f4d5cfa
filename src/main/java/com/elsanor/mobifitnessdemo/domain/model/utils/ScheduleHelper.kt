/*
 * Reads and writes schedule data through the DAOs of the DatabaseHelper singleton, and schedules
 * the next background refresh of the user's schedule. Network JSON becomes rows in two ways.
 * addDbUpdate collects entities from each item into a ScheduleDbUpdate batch without touching the
 * database, and updateDbWithScheduleData then writes that batch in one pass. The save* methods
 * instead upsert single entities right away. fillScheduleWithComplexData reads trainers and
 * customers back onto loaded items, while the cleanup methods delete outdated or unreferenced
 * rows. The only shared state is the database helper, which is fetched again on every access.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.elsanor.mobifitnessdemo.android.job.ScheduleJobService
import com.elsanor.mobifitnessdemo.android.receiver.ScheduleReceiver
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.api.network.json.GroupJson
import com.elsanor.mobifitnessdemo.api.network.json.RoomJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleChangeJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleItemJson
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.api.network.json.WorkoutJson
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.DbScheduleItemCustomer
import com.elsanor.mobifitnessdemo.database.Group
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.ScheduleChange
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.TrainerClubChain
import com.elsanor.mobifitnessdemo.database.TrainerScheduleChain
import com.elsanor.mobifitnessdemo.database.WeekYear
import com.elsanor.mobifitnessdemo.database.Workout
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import com.elsanor.mobifitnessdemo.domain.model.dto.HookDto
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleDbUpdate
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleItemCustomer
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleWaitingRecord
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DtoMapper
import com.elsanor.mobifitnessdemo.event.UserScheduleChangedEvent
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import de.greenrobot.event.EventBus
import org.joda.time.DateTime
import rx.Observable
import rx.schedulers.Schedulers
import java.sql.SQLException
import java.util.Locale
import java.util.Random

object ScheduleHelper {

    private const val TAG = "ScheduleHelper"
    /**
     * Resolved through DatabaseHelper.getInstance() on each read, so the object keeps no DAO or
     * helper reference of its own.
     */
    private val db: DatabaseHelper
        get() = DatabaseHelper.getInstance()

    /**
     * Returns the stored club, or inserts a new Club that has only its id set, so callers get a
     * row back even for a club that was never synced.
     */
    fun getOrCreateClubFromDbById(clubId: Long): Club {
        val dao = db.clubDao
        var club = dao.queryForId(clubId)
        if (club == null) {
            club = Club()
            club.id = clubId
            dao.create(club)
        }
        return club
    }

    /**
     * Each element goes through the single-item overload, which changes the item and returns it,
     * so the new list holds the same instances as the input.
     */
    fun fillScheduleWithComplexData(items: List<ScheduleItem>): List<ScheduleItem> {
        val result = ArrayList<ScheduleItem>(items.size)

        items.mapTo(result) {
            fillScheduleWithComplexData(it)
        }

        return result
    }

    /**
     * Trainers are attached first and customers second, and both steps change and return the same
     * item.
     */
    fun fillScheduleWithComplexData(item: ScheduleItem): ScheduleItem {
        return fillScheduleWithCustomers(fillScheduleWithTrainers(item))
    }

    /**
     * Runs two queries as one: the trainerId values from the chain rows of this schedule become an
     * IN (...) filter on the trainer table. On SQLException the item gets an empty trainer list,
     * not its previous one.
     */
    private fun fillScheduleWithTrainers(item: ScheduleItem): ScheduleItem {
        var list: List<Trainer>

        try {
            // Built but never run by itself, because it is only embedded as the subquery of the
            // trainer query below.
            val subQuery = db.trainerScheduleChainDao.queryBuilder().apply {
                selectColumns("trainerId")
                where().eq("scheduleId", item.id)
            }
            list = db.trainerDao.queryBuilder().apply {
                where().`in`("id", subQuery)
            }.query()
        } catch (e: SQLException) {
            LogHelper.printStackTrace(e)
            list = emptyList()
        }

        item.setTrainers(list)
        return item
    }

    /**
     * Unlike the trainer step, a failure here (any Throwable) leaves the item's existing customers
     * untouched, because setCustomers is skipped.
     */
    private fun fillScheduleWithCustomers(item: ScheduleItem): ScheduleItem {
        try {
            val customersDb = db.scheduleItemCustomerDao.queryBuilder()
                    .where().eq("scheduleItemId", item.id)
                    .query()

            val customers = ArrayList<ScheduleItemCustomer>(customersDb.size)

            customersDb.mapTo(customers,  { it.createScheduleItemCustomer() })

            item.setCustomers(customers)
        } catch (th: Throwable) {
            LogHelper.printStackTrace(th)
        }

        return item
    }

    /**
     * Reverses the mapping in saveScheduleCustomers: a null comment becomes an empty string, and
     * the flat waiting-list and hook columns are regrouped into their DTOs.
     */
    private fun DbScheduleItemCustomer.createScheduleItemCustomer() = ScheduleItemCustomer(
            customerId,
            comment ?: "",
            scheduleItemId,
            temporarilyReserved,
            reserved,
            bookingStatus,
            ScheduleWaitingRecord(waitingRecordId, waitingComment, waitingListEnabled),
            HookDto(hookStatus, hookMessage))

    /**
     * Adds entities to the batch's maps keyed by id, so a trainer, group, workout or room shared
     * by several items is stored once, and the last copy wins. Chain rows go into lists and are
     * not deduplicated here. The schedule id in each trainer chain comes from json.id.
     */
    fun addDbUpdate(target: ScheduleDbUpdate, targetItem: ScheduleItem, json: ScheduleItemJson, clubId: Long) {
        // A null trainer list gives the item an empty list and adds no chain rows.
        val trainers: List<Trainer> = json.trainers?.let {
            val localTrainers = ArrayList<Trainer>(10)
            it.mapTo(localTrainers, {
                val t = Trainer()
                ServicesHelper.copyTrainerFields(it, t)
                target.trainers[t.id] = t
                target.trainerClubChains.add(TrainerClubChain(t.id, clubId))
                target.trainerScheduleChains.add(TrainerScheduleChain(t.id, json.id))
                t
            })

            localTrainers
        } ?: emptyList()

        targetItem.setTrainers(trainers)

        json.group?.let {
            val group = Group()
            ServicesHelper.copyGroupFields(it, group)
            target.groups[group.id] = group

            // A workout is only read when a group is present, because copyWorkoutFields needs the
            // group. A workout without a group leaves the item's workout unset.
            json.workout?.let {
                val workout = Workout()
                ServicesHelper.copyWorkoutFields(it, workout, group)
                target.workouts[workout.id] = workout
                targetItem.setWorkout(workout)
            }
        }

        json.room?.let {
            val room = Room()
            ServicesHelper.copyRoomFields(it, room)
            target.rooms[room.id] = room
            targetItem.setRoom(room)
        }
        // Set even when null, so an item whose JSON has no change loses any change object it held
        // before.
        val change = json.change?.let { DtoMapper.createScheduleChange(it) }
        targetItem.setChange(change)
        if (change != null) {
            target.scheduleChanges[change.id] = change
        }
    }

    /**
     * Runs inside DatabaseUtils.callInTransaction. Trainers, workouts, groups, rooms and changes
     * are written before the chain rows and items that point to them, and deletions come last.
     */
    fun updateDbWithScheduleData(update: ScheduleDbUpdate) {
        DatabaseUtils.callInTransaction {
            val scheduleItemDao = db.scheduleItemDao
            val trainerDao = db.trainerDao
            val workoutDao = db.workoutDao
            val groupDao = db.groupDao
            val roomDao = db.roomDao
            val scheduleChangeDao = db.scheduleChangeDao
            val trainerScheduleChainDao = db.trainerScheduleChainDao
            val trainerClubChainDao = db.trainerClubDao


            for (trainer in update.trainers.values) {
                trainerDao.createOrUpdate(trainer)
            }

            for (workout in update.workouts.values) {
                workoutDao.createOrUpdate(workout)
            }

            for (group in update.groups.values) {
                groupDao.createOrUpdate(group)
            }

            for (room in update.rooms.values) {
                roomDao.createOrUpdate(room)
            }

            for (change in update.scheduleChanges.values) {
                scheduleChangeDao.createOrUpdate(change)
            }

            val trainerScheduleChains = update.trainerScheduleChains
            // Collects the ids of the chains written in this batch and the schedules they cover.
            // Both are needed to find stale links below.
            val chainIdsSafe = ArrayList<String>(trainerScheduleChains.size + 1)
            val scheduleIdSafeSet = LinkedHashSet<String>(trainerScheduleChains.size + 1)

            for (trainerScheduleChain in trainerScheduleChains) {
                trainerScheduleChainDao.createOrUpdate(trainerScheduleChain)
                chainIdsSafe.add(trainerScheduleChain.id)
                scheduleIdSafeSet.add(trainerScheduleChain.scheduleId)
            }

            val tscDeleteBuilder = trainerScheduleChainDao.deleteBuilder()

            // Deletes links for schedules in this batch whose chain id was not written now. For
            // example, if schedule S had chains for trainers A and B and the batch carries only
            // A's chain, B's chain is removed. Schedules with no chain in the batch keep their old
            // links.
            tscDeleteBuilder.where()
                    .notIn("id", chainIdsSafe)
                    .and()
                    .`in`("scheduleId", scheduleIdSafeSet)

            trainerScheduleChainDao.delete(tscDeleteBuilder.prepare())

            for (trainerClubChain in update.trainerClubChains) {
                trainerClubChainDao.createOrUpdate(trainerClubChain)
            }

            for (item in update.items) {
                scheduleItemDao.createOrUpdate(item)
            }

            // Deletes the items marked for removal. The lambda returns null because the
            // transaction helper needs a result value.
            scheduleItemDao.delete(update.toDeleteItems)
            null
        }
    }

    /**
     * Loads the existing row when there is one, so the copy is applied on top of the stored
     * trainer. A null JSON returns null and writes nothing. The trainer-club link is saved before
     * the trainer row.
     */
    fun saveTrainer(trainerJson: TrainerJson?, clubId: Long): Trainer? {
        if (trainerJson == null) return null

        val trainer = if (db.trainerDao.idExists(trainerJson.id)) {
            db.trainerDao.queryForId(trainerJson.id)
        } else {
            Trainer()
        }

        ServicesHelper.copyTrainerFields(trainerJson, trainer)
        saveTrainerClubConnection(trainerJson, clubId)
        db.trainerDao.createOrUpdate(trainer)
        return trainer
    }

    /**
     * Same load-or-create upsert as saveTrainer, with the group passed through to the field copy.
     */
    fun saveWorkout(workoutJson: WorkoutJson?, group: Group?): Workout? {
        if (workoutJson == null) return null

        val workout = if (db.workoutDao.idExists(workoutJson.id)) {
            db.workoutDao.queryForId(workoutJson.id)
        } else {
            Workout()
        }

        ServicesHelper.copyWorkoutFields(workoutJson, workout, group)
        db.workoutDao.createOrUpdate(workout)
        return workout
    }

    /**
     * Same load-or-create upsert, applied to a Group row.
     */
    fun saveWorkoutType(groupJson: GroupJson?): Group? {
        if (groupJson == null) return null

        val group = if (db.groupDao.idExists(groupJson.id)) {
            db.groupDao.queryForId(groupJson.id)
        } else {
            Group()
        }

        ServicesHelper.copyGroupFields(groupJson, group)
        db.groupDao.createOrUpdate(group)
        return group
    }

    /**
     * Same load-or-create upsert, applied to a Room row.
     */
    fun saveRoom(roomJson: RoomJson?): Room? {
        if (roomJson == null) return null

        val room = if (db.roomDao.idExists(roomJson.id)) {
            db.roomDao.queryForId(roomJson.id)
        } else {
            Room()
        }

        ServicesHelper.copyRoomFields(roomJson, room)
        db.roomDao.createOrUpdate(room)
        return room
    }

    fun saveChange(json: ScheduleChangeJson?): ScheduleChange? {
        if (json == null) return null

        // A change whose type is not accepted by ScheduleChangeType.isCorrectRestName is dropped,
        // and the method returns null without writing.
        if (!ScheduleChangeType.isCorrectRestName(json.type)) return null

        val change = DtoMapper.createScheduleChange(json)
        db.scheduleChangeDao.createOrUpdate(change)

        return change
    }

    /**
     * Replaces all trainer links of one schedule: every existing chain row for scheduleId is
     * deleted first, then one chain is written per trainer. Each trainer is built from a new
     * Trainer, not loaded. A null list just clears the links and returns an empty list.
     */
    fun saveTrainerScheduleChain(scheduleId: String?, trainers: List<TrainerJson>?): List<Trainer> =
            DatabaseUtils.callInTransaction {
                var t: MutableList<Trainer>
                val trainerDao = db.trainerDao
                val trainerScheduleChainDao = db.trainerScheduleChainDao
                val queryBuilder = trainerScheduleChainDao.deleteBuilder()

                queryBuilder.where().eq("scheduleId", scheduleId)
                trainerScheduleChainDao.delete(queryBuilder.prepare())

                if (trainers != null) {
                    t = ArrayList(trainers.size)

                    for (trainerJson in trainers) {
                        val trainer = Trainer()
                        ServicesHelper.copyTrainerFields(trainerJson, trainer)
                        trainerDao.createOrUpdate(trainer)
                        val trainerScheduleChain = TrainerScheduleChain(trainerJson.id, scheduleId)
                        trainerScheduleChainDao.createOrUpdate(trainerScheduleChain)
                        t.add(trainer)
                    }
                } else {
                    t = ArrayList()
                }

                t
            }

    /**
     * Looks up the link for this club and trainer and builds a new one only if none exists. A
     * SQLException is printed and swallowed, so saveTrainer still writes the trainer.
     */
    private fun saveTrainerClubConnection(json: TrainerJson, clubId: Long) {
        val dao = db.trainerClubDao
        try {
            var conn = dao.queryBuilder()
                    .where()
                    .eq("clubId", clubId)
                    .and()
                    .eq("trainerId", json.id)
                    .queryForFirst()

            if (conn == null) {
                conn = TrainerClubChain(json.id, clubId)
            }

            dao.create(conn)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * With no customers the method returns before deleting anything, so stored customer rows stay.
     * Otherwise all rows for the item are deleted and then reinserted. There is no transaction
     * here, and SQLException reaches the caller.
     */
    @Throws(SQLException::class)
    fun saveScheduleCustomers(scheduleItem: ScheduleItem) {
        val customersSource = scheduleItem.customers
        if (customersSource.isEmpty()) return

        val dao = db.scheduleItemCustomerDao

        val deleteBuilder = dao.deleteBuilder()

        deleteBuilder.where().eq("scheduleItemId", scheduleItem.id)
        deleteBuilder.delete()

        val customers = ArrayList<DbScheduleItemCustomer>()

        customersSource.mapTo(customers) {
            DbScheduleItemCustomer(
                    scheduleItemId = it.scheduleItemId,
                    customerId = it.customerId,
                    comment = it.comment,
                    reserved = it.reserved,
                    temporarilyReserved = it.temporarilyReserved,
                    bookingStatus = it.bookingStatus,
                    waitingListEnabled = it.waitingRecord.enabled,
                    waitingRecordId = it.waitingRecord.id,
                    waitingComment = it.waitingRecord.comment,
                    hookStatus = it.hook.status,
                    hookMessage = it.hook.message)
        }

        for (customer in customers) {
            dao.createOrUpdate(customer)
        }
    }

    /**
     * The second comparator, built with the default locale, only orders items that the first one
     * ranks as equal.
     */
    fun sortScheduleItems(items: List<ScheduleItem>): List<ScheduleItem> =
            items.sortedWith(compareBy<ScheduleItem>(ScheduleHelperSortScheduleItemsClosure,
                    ScheduleHelperSortScheduleItemsClosure2(Locale.getDefault())))

    /**
     * Returns at once: the cleanup runs on the io scheduler, and its outcome goes to
     * SimpleRxSubscriber.
     */
    fun cleanUpDatabase() {
        Observable.fromCallable { cleanUpDatabaseSync() }
                .subscribeOn(Schedulers.io())
                .subscribe(SimpleRxSubscriber())
    }

    private fun cleanUpDatabaseSync() {
        val currentWeek = WeekYear.getInstance(DateTime.now())
        val scheduleItemDao = db.scheduleItemDao
        val scheduleItemCustomerDao = db.scheduleItemCustomerDao

        try {
            // attention. disable cache
            scheduleItemDao.setObjectCache(false)

            val queryBuilder = scheduleItemDao.queryBuilder()
            queryBuilder.selectColumns("id", "year", "week")

            // get all schedule items, change this algorithm if the DB will grow
            val items = queryBuilder.query()

            // find all outdated items
            val toDeleteItems = ArrayList<ScheduleItem>()
            // Every stored item is loaded and tested in memory. The id column is read because it
            // is the only key used for the deletes below.
            for (item in items) {
                if (item.isTooOld(currentWeek)) {
                    toDeleteItems.add(item)
                }
            }

            // get IDs
            val toDeleteIds = ArrayList<String>()
            for (item in toDeleteItems) {
                item.id?.let { id ->
                    toDeleteIds.add(id)
                }
            }

            // Each item and its customer rows are deleted one by one with no transaction, so an
            // error midway leaves the earlier deletions in place.
            for (id in toDeleteIds) {
                scheduleItemDao.deleteById(id)

                val deleteBuilder = scheduleItemCustomerDao.deleteBuilder()
                deleteBuilder.where().eq("scheduleItemId", id)
                deleteBuilder.delete()
            }
        } catch (e: SQLException) {
            LogHelper.e(TAG, "error on cleanUpDatabase.")
            LogHelper.printStackTrace(e)
        } finally {
            scheduleItemDao.setObjectCache(true)
        }
    }

    /**
     * With the current week at year Y, week 10, items from Y week 8 or earlier are too old, and
     * week 9 is kept. Any item from an earlier year is too old. In weeks 1 and 2 the limit is 0 or
     * less, so only earlier years are removed.
     */
    private fun ScheduleItem.isTooOld(currentWeek: WeekYear) = year < currentWeek.year || year == currentWeek.year && week <= currentWeek.week - 2

    /**
     * Deletes items that are neither user items nor in the main list and whose id does not appear
     * as scheduleItemId in the customer-schedule chain table. The number of deleted rows is
     * logged.
     */
    fun clearNonUserNonMainListScheduleItems() {
        try {
            val itemIdsBuilder = db.customerScheduleChain.queryBuilder()
                    .selectColumns("scheduleItemId")
                    .distinct()

            val deleteBuilder = db.scheduleItemDao.deleteBuilder()

            deleteBuilder.where()
                    .eq("userItem", false)
                    .and()
                    .eq("inMainList", false)
                    .and()
                    .notIn("id", itemIdsBuilder)

            val result = deleteBuilder.delete()
            LogHelper.i(TAG, "Schedule items deleted: $result")
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    /**
     * Computes a randomized next run time. The frequent mode aims at the next hour, and the normal
     * mode at the next noon or midnight. Only the alarm path uses that time, while the job path
     * uses a fixed latency.
     */
    @JvmStatic
    fun scheduleNextUserScheduleUpdate() {
        val appScope: Context = MobiFitnessApplication.getInstance()

        var nextScheduleTime = TimeUtils.getDateWithoutSeconds(DateTime())
        val updateFrequently = Config.updateUserScheduleFrequently()

        // Frequent mode: from 14:37 the code adds 23 minutes to reach 15:00, then up to 50 minutes
        // of random offset in milliseconds, so the run falls between 15:00 and 15:50.
        nextScheduleTime = if (updateFrequently) {
            val minutes = nextScheduleTime.minuteOfHour

            nextScheduleTime
                    .minuteOfHour()
                    .addToCopy(60 - minutes)
                    .plusMillis(Random().nextInt(50 * 60 * 1000))

        } else {
            // Minutes are zeroed first. Before noon the target is 12:00 today, otherwise 00:00
            // tomorrow, plus up to 11 hours. So at 09:15 the run falls between 12:00 and 23:00.
            nextScheduleTime.withMinuteOfHour(0).run {
                nextScheduleTime = if (hourOfDay < 12) {
                    withHourOfDay(12)
                } else {
                    withHourOfDay(0).dayOfMonth().addToCopy(1)
                }

                nextScheduleTime.plusMillis(Random().nextInt(11 * 60 * 60 * 1000))
            }
        }

        LogHelper.i(TAG, "set user schedule append at $nextScheduleTime")

        if (Config.hasLollipop()) {
            // The job waits at least 1 hour in frequent mode, otherwise 12 hours, and needs any
            // network connection.
            val delay = if (Config.updateUserScheduleFrequently()) 1 else 12
            val scheduleJob = JobInfo.Builder(1,
                    ComponentName(appScope, ScheduleJobService::class.java))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency(delay * 3600 * 1000L)
                    .build()

            // If the service is unavailable, nothing is scheduled. Cancelling job id 1 before
            // scheduling leaves at most one pending job with that id.
            val scheduler = appScope.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler?: return
            scheduler.cancel(1)

            scheduler.schedule(scheduleJob)
        } else {

            // Without JobScheduler, an exact wake-up alarm fires at nextScheduleTime. The fixed
            // request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent, so a new call
            // replaces the earlier alarm. A null AlarmManager sets nothing.
            val alarmManager = appScope.getSystemService(Context.ALARM_SERVICE) as? AlarmManager?

            val pendingIntent = PendingIntent.getBroadcast(appScope, 0,
                    Intent(appScope, ScheduleReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

            alarmManager?.setExact(AlarmManager.RTC_WAKEUP, nextScheduleTime.millis, pendingIntent)
        }
    }

    /**
     * When marking an item as a user item, the row must exist, or the transaction throws. When
     * unmarking, every item sharing subscriptionId is changed. The method returns the changed item
     * whose id equals scheduleId, or null. The event is posted only after the transaction returns
     * without throwing.
     */
    fun toggleUserScheduleInDb(scheduleId: String, subscriptionId: Long?, iisUserItem: Boolean) =
            DatabaseUtils.callInTransaction {

                val scheduleItemDao = db.scheduleItemDao

                val scheduleItems = ArrayList<ScheduleItem>()

                if (iisUserItem) {
                    if (!scheduleItemDao.idExists(scheduleId)) {
                        throw Exception("ScheduleItem is not present in DB")
                    }

                    scheduleItems.add(scheduleItemDao.queryForId(scheduleId))
                } else {
                    val couchSchedules = scheduleItemDao.queryBuilder()
                            .where()
                            .eq("subscriptionId", subscriptionId)
                            .query()
                    scheduleItems.addAll(couchSchedules)
                }

                var result: ScheduleItem? = null

                for (schedule in scheduleItems) {
                    schedule.isUserItem = iisUserItem
                    // The subscription id is kept only when marking and not null. Otherwise, for
                    // example when unmarking subscription 7, every matched item falls back to
                    // ScheduleItem.DEFAULT_SUB_ID.
                    schedule.subscriptionId = subscriptionId?.let { if (iisUserItem) it else null }
                            ?: ScheduleItem.DEFAULT_SUB_ID.toLong()

                    scheduleItemDao.update(schedule)

                    if (scheduleId == schedule.id) {
                        result = schedule
                    }
                }

                result
            }.also {
                EventBus.getDefault().post(UserScheduleChangedEvent(true))
            }
}
