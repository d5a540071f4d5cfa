/*
 * Loads a club's weekly schedule, the user's own bookings and their waiting-list entries from the
 * server, and keeps local database copies that serve as the fallback whenever a request fails or
 * reports no change. Server JSON is passed through ItemsProcessor, which merges it into existing
 * rows, sets the main-list, user-item and customer-chain links, and removes or updates local rows
 * the response no longer contains. The week last asked for is kept in `properties`; later calls
 * use it to pick cache or network and to re-read that week. Booking, waiting-list and reminder
 * actions call the server, patch the stored item, then reschedule notifications.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import android.text.format.DateUtils
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.MobiScheduleException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.ClubJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleItemJson
import com.elsanor.mobifitnessdemo.api.network.json.ScheduleJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.DbCustomerScheduleChain
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.ScheduleReminder
import com.elsanor.mobifitnessdemo.database.WeekYear
import com.elsanor.mobifitnessdemo.domain.model.datasource.ScheduleFilterDataSource
import com.elsanor.mobifitnessdemo.domain.model.dto.HookDto
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleDbUpdate
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleItemCustomer
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleRequestProperties
import com.elsanor.mobifitnessdemo.domain.model.dto.ScheduleWaitingRecord
import com.elsanor.mobifitnessdemo.domain.model.dto.UserScheduleDto
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ScheduleHelper
import com.elsanor.mobifitnessdemo.event.UserScheduleChangedEvent
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper.d
import com.elsanor.mobifitnessdemo.utils.LogHelper.i
import com.elsanor.mobifitnessdemo.utils.LogHelper.printStackTrace
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.stmt.Where
import de.greenrobot.event.EventBus
import java.sql.SQLException
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import rx.Observable
import rx.schedulers.Schedulers

class ScheduleLogicImpl(
    private val serverApi: ServerApi,
    private val notificationLogic: NotificationLogic,
    private val clubLogic: ClubLogic,
    private val scheduleFilterDataSource: ScheduleFilterDataSource,
    private val schedulePrefs: SchedulePrefs,
    private val franchisePrefs: FranchisePrefs,
    private val db: DatabaseHelper
) : ScheduleLogic {

    /**
     * Request parameters of the most recent getSchedule call. Stays null until the first call;
     * after that, getSchedule compares its week with the next request's, and
     * getScheduleByCurrentWeek re-reads that week from the database.
     */
    private var properties : ScheduleRequestProperties? = null

    /**
     * Uses the week built for the default club, never forces the network, drops items dated before
     * today's midnight and keeps at most daysCount of the remaining items, in the order
     * getSchedule returns them.
     */
    override fun getNearestSchedule(daysCount: Int): Observable<List<ScheduleItem>> {
        val clubId = clubLogic.defaultPrefs.id
        return getNearestScheduleRequestProperties(clubId)
            .flatMap {
                // This call also overwrites the stored `properties`, so a later
                // getScheduleByCurrentWeek reads this week.
                getSchedule(it, false)
            }
            .map { scheduleItems ->
                return@map scheduleItems.filter {
                    // Both sides are cut to midnight, so an item from earlier today still passes.
                    DateTime.now().withTimeAtStartOfDay() <= DateTime(it.date).withTimeAtStartOfDay()
                }.take(daysCount)
            }
    }

    /**
     * An inactive stored filter is replaced by a fresh ScheduleFilter. includeWorkout then takes
     * isActive() from whichever filter was kept.
     */
    private fun getNearestScheduleRequestProperties(clubId: Long): Observable<ScheduleRequestProperties> {
        return scheduleFilterDataSource.getFilter(clubId.toString())
            .map { filter ->
                if (filter.isActive()) {
                    return@map filter
                }
                ScheduleFilter()
            }
            .map {
                ScheduleRequestProperties.Builder()
                    .clubId(clubId)
                    .includeWorkout(it.isActive())
                    .buildNearest()
            }
    }

    override fun getSchedule(properties: ScheduleRequestProperties, fromServer: Boolean): Observable<List<ScheduleItem>> {
        // Cache timestamps are stored per club and week. For example, club 12, year Y and week 7
        // give the key "12-Y-7".
        val cacheKey = "${properties.clubId}-${properties.year}-${properties.week}"
        // Current time moved into the requested week and weekday. filterScheduleItems later cuts
        // it to midnight, so only the day it lands on matters.
        val date = DateTime.now().withWeekyear(properties.year).withWeekOfWeekyear(properties.week).withDayOfWeek(properties.dayOfWeek)

        // Compares only the week number with the previous request, not the year or the club. With
        // no previous request it is false, which forces the network below.
        val sameWeek = this.properties?.let { it.week == properties.week } ?: false

        //save for refresh
        this.properties = properties
        // Needs the club's stored cache hours and opening date, so the club row is read before
        // anything else.
        return clubLogic.getClubFromDb(properties.clubId)
            .flatMap { club ->
                val allowedDate = getAllowedScheduleDate(club)
                // Weeks whose Monday falls before the Monday of the allowed date are rejected
                // before any cache or network work.
                val requestAllowed = isAllowedPropertiesForLoadSchedule(allowedDate, properties)

                // Thrown inside flatMap, so it reaches the subscriber as an error that carries the
                // date from which loading is allowed.
                if (!requestAllowed) throw MobiScheduleException(allowedDate)

                val lastUpdate = schedulePrefs.getLastScheduleUpdateTimestamp(cacheKey)
                val cacheTimeMillis = club.scheduleCacheHours * DateUtils.HOUR_IN_MILLIS
                val now = DateTime.now()
                // Time since the last successful server load for this key. It is negative if the
                // stored timestamp lies in the future.
                val currentTimeMillis = now.millis - lastUpdate

                // For example, 2 cache hours give 7,200,000 ms. A load one hour ago gives
                // 3,600,000 ms elapsed, so the cache is still valid. A negative elapsed time
                // always counts as expired.
                val isTimeForCache = cacheTimeMillis >= currentTimeMillis && currentTimeMillis >= 0
                // The network is used when the cache has expired, when the caller forces it, or
                // when the week number differs from the previous call. The cache is read only if
                // none of these holds.
                val server = isTimeForCache.not() || fromServer || sameWeek.not()

                getMainSchedule(properties.clubId, properties.year, properties.week, server).doOnNext {
                    // Timestamps move forward only after a non-empty server-path result. An empty
                    // week therefore leaves the cache expired, and the next call goes to the
                    // network again.
                    if (server && it.isNotEmpty()) {
                        Prefs.putLong(R.string.pref_last_schedule_update_timestamp, now.millis)
                        schedulePrefs.setLastScheduleUpdateTimestamp(cacheKey, now.millis)
                    }
                }
            }
            .flatMap { items ->
                scheduleFilterDataSource.getFilter(properties.clubId.toString())
                    .map { filter ->
                        filterScheduleItems(items, filter, date)
                    }
            }
    }

    /**
     * Reads only the database for the remembered week and applies no filter. Before any
     * getSchedule call it emits an empty list.
     */
    override fun getScheduleByCurrentWeek(): Observable<List<ScheduleItem>> {
        val properties = properties ?: return Observable.just(emptyList())
        return getMainSchedule(properties.clubId, properties.year, properties.week, false)
    }

    /**
     * Picks the earliest moment the schedule may be loaded. When a stored opening time exists, its
     * wall-clock fields are kept and moved into the device zone. Otherwise the club's current
     * local time is read as device-zone fields.
     */
    private fun getAllowedScheduleDate(club: Club): DateTime {
        val date = club.scheduleOpenAt?.withZoneRetainFields(DateTimeZone.getDefault()) ?:
            DateTime(club.dateTimeZone).withZoneRetainFields(DateTimeZone.getDefault())
        // An opening time already in the past is replaced by the current moment, so the result is
        // never before now.
        return if (date.isBeforeNow) DateTime() else date
    }

    /**
     * Both sides keep the time of day of openScheduleDate and differ only in the week. The request
     * passes when its Monday is not before the Monday of the allowed week. For example, an allowed
     * date on a Wednesday accepts that same week, but rejects the week before it.
     */
    private fun isAllowedPropertiesForLoadSchedule(openScheduleDate: DateTime, properties: ScheduleRequestProperties): Boolean {
        val currentTimeInClub = openScheduleDate.withDayOfWeek(DateTimeConstants.MONDAY)
        val selectedTime = openScheduleDate.withWeekyear(properties.year).withWeekOfWeekyear(properties.week).withDayOfWeek(DateTimeConstants.MONDAY)
        return !currentTimeInClub.isAfter(selectedTime)
    }

    /**
     * Keeps items that fall on the given day and also satisfy the filter for the franchise day
     * hours. A null date disables the day check, so only the filter applies.
     */
    private fun filterScheduleItems(scheduleItems: List<ScheduleItem>, filter: ScheduleFilter, date: DateTime?): List<ScheduleItem> {
        val dayHours = franchisePrefs.dayHours

        val newScheduleItems : MutableList<ScheduleItem> = mutableListOf()
        val dateInterval = date?.withTimeAtStartOfDay()?.let {
            // Half-open range from midnight up to, but not including, the next midnight. An item
            // at exactly the next midnight belongs to the following day.
            it.millis until it.plusDays(1).millis
        }
        for (item in scheduleItems) {
            // Uses the item's time converted to the device zone, matching how `date` was built in
            // local time.
            val dateContainsInInterval = dateInterval?.contains(item.dateInCurrentTimeZone.millis) ?: true
            if (dateContainsInInterval.not()) {
                continue
            }
            if (!filter.itemSatisfiesFilter(item, dayHours)) {
                continue
            }
            newScheduleItems.add(item)
        }
        return newScheduleItems
    }

    /**
     * On the network path, a changed and non-null response is enriched with live slot counts, then
     * saved. An unchanged response reads the stored week instead. Any failure falls back to the
     * stored week.
     */
    private fun getMainSchedule(clubId: Long, year: Int, week: Int, server: Boolean): Observable<List<ScheduleItem>> =
        when {
            server -> {
                serverApi.getSchedule(clubId, year, week)
                    .flatMap { response ->
                        if (response.isResourceModified && response.result != null) {
                            fillAvailableSlots(response.result)
                                .map { scheduleJson ->
                                    val items = saveScheduleToDb(scheduleJson, year, week, clubId, isUserSchedule = false)
                                    return@map items
                                }
                        } else
                            return@flatMap getMainScheduleFromDb(clubId, year, week)
                    }
                    .onErrorResumeNext { error ->
                        getMainScheduleFromDb(clubId, year, week)
                            .doOnNext {
                                // `error(error)` throws an IllegalStateException whose message is
                                // the original failure's text. So the subscriber sees an error
                                // only when the database has nothing for that week.
                                if (it.isEmpty()) error(error)
                            }
                    }
            }
            else -> {
                getMainScheduleFromDb(clubId, year, week)
            }
        }

    /**
     * Runs the synchronous query only when subscribed, so it executes on whatever scheduler the
     * caller subscribes on.
     */
    private fun getMainScheduleFromDb(clubId: Long, year: Int, week: Int): Observable<List<ScheduleItem>> {
        return Observable.fromCallable {
            getMainScheduleFromDbSync(clubId, year, week)
        }
    }

    /**
     * Replaces each item's availableSlots with the count from a second slots request. Items
     * without an id, or without a count in that response, keep their original value.
     */
    private fun fillAvailableSlots(scheduleJson: ScheduleJson): Observable<ScheduleJson> {
        val ids = scheduleJson.schedule?.mapNotNull { it.id } ?: emptyList()
        // No ids means nothing to look up, so the second request is skipped entirely.
        if (ids.isEmpty()) return Observable.just(scheduleJson)
        return serverApi.getAvailableSlots(ids)
            //check nullability
            .map { it.result ?: error("Call returns null body") }
            .map { it.associateBy({ it.id }) { it.slots?.toInt() } }
            // keep the original slots if the request fails
            .onErrorReturn { emptyMap() }
            .map { availableSlotsMap ->
                val correctedSchedule = scheduleJson.schedule?.map { item ->
                    val availableSlots = availableSlotsMap[item.id] ?: item.availableSlots
                    item.copy(availableSlots = availableSlots)
                } ?: emptyList()
                return@map scheduleJson.copy(schedule = correctedSchedule)
            }
    }

    /**
     * Runs the two requests one after the other: the waiting list is fetched only after the booked
     * items have arrived. If either fails with no local fallback, the combined stream fails.
     */
    override fun getUserSchedule(customerId: String): Observable<UserScheduleDto> {
        return getUserScheduleItems(customerId)
            .flatMap { userScheduleItems ->
                getWaitingListScheduleItems(customerId)
                    .map {
                        UserScheduleDto(userScheduleItems, it)
                    }
            }
    }

    /**
     * A changed response is saved and returned after processing. An unchanged one returns the
     * stored bookings from this week onward. A failure returns those stored rows, or the error if
     * there are none.
     */
    private fun getUserScheduleItems(customerId: String): Observable<List<ScheduleItem>> {
        return serverApi.getUserSchedule(customerId = customerId)
            .map { response ->
                if (response.isResourceModified && response.result != null) {
                    return@map saveScheduleToDb(response.result, isUserSchedule = true, waitingList = false, customerId = customerId)
                }
                return@map getLocalUserScheduleSync(customerId)
            }
            .onErrorResumeNext { error ->
                val list = getLocalUserScheduleSync(customerId)
                if (list.isEmpty()) return@onErrorResumeNext Observable.error<List<ScheduleItem>>(error)
                else return@onErrorResumeNext Observable.just(list)
            }
    }

    private fun getLocalUserScheduleSync(customerId: String): List<ScheduleItem> {
        return getUserScheduleFromDbStartAtNowWeek(customerId = customerId, type = "user")
    }

    /**
     * The response holds per-club entries, which are wrapped as `schedules` so saveScheduleToDb
     * runs its per-club path with waitingList set.
     */
    private fun getWaitingListScheduleItems(customerId: String): Observable<List<ScheduleItem>> {
        return serverApi.getWaitingListSchedule(customerId)
            .map { response ->
                val result = response.result
                if (response.isResourceModified && result != null) {
                    return@map saveScheduleToDb(
                        ScheduleJson(schedules = result),
                        isUserSchedule = false,
                        waitingList = true,
                        customerId = customerId
                    )
                }
                return@map getLocalWaitingListScheduleSync(customerId)
            }
            .onErrorResumeNext { error ->
                val list = getLocalWaitingListScheduleSync(customerId)
                if (list.isEmpty()) return@onErrorResumeNext Observable.error<List<ScheduleItem>>(error)
                else return@onErrorResumeNext Observable.just(list)
            }
    }

    private fun getLocalWaitingListScheduleSync(customerId: String): List<ScheduleItem> {
        return getUserScheduleFromDbStartAtNowWeek(customerId = customerId, type = "waiting_list")
    }

    /**
     * Two modes sharing one transaction. In the main-week mode (both flags false), year, week and
     * clubId must be set. In the per-club mode, user and waiting-list entries are processed club
     * by club. The defaults of 0 and an empty string mean no week given and no customer.
     */
    private fun saveScheduleToDb(
        scheduleJson: ScheduleJson,
        year: Int = 0,
        week: Int = 0,
        clubId : Long = 0,
        customerId: String = "",
        isUserSchedule: Boolean = false,
        waitingList: Boolean = false,
        needNotify: Boolean = true
    ): List<ScheduleItem> {
        val currenTime = System.currentTimeMillis()
        if (!isUserSchedule && !waitingList)
            d(TAG, "getMainSchedule returned to service at $currenTime")

        return try {
                // All reads, writes, deletes and the list that is returned run inside one database
                // transaction, as a single unit.
                DatabaseUtils.callInTransaction {
                    i(TAG, "saving ${scheduleJson.schedule?.size ?: "schedules"} isUserSchedule $isUserSchedule for year week $year $week")

                    // Returns early before any cleanup or notification. A response holding neither
                    // list therefore changes nothing locally.
                    if (scheduleJson.schedule == null && scheduleJson.schedules == null) {
                        return@callInTransaction emptyList()
                    }

                    val items: MutableList<ScheduleItem>
                    if (!isUserSchedule && !waitingList) {
                        d(TAG, "getMainSchedule came to processor ${System.currentTimeMillis() - currenTime}")
                        // The processor is built with saveToDb false. Mapped items and cleanup are
                        // collected in processor.dbUpdate, then written in one step by
                        // updateDbWithScheduleData. The stored items of the same week become the
                        // local set that the response is matched against.
                        val processor = ItemsProcessor(db, year, week, ScheduleHelper.getOrCreateClubFromDbById(clubId), getMainScheduleFromDbSync(clubId, year, week), customerId, false, false, false)
                        d(TAG, "getMainSchedule processor ready ${System.currentTimeMillis() - currenTime}")
                        items = processor.process(scheduleJson.schedule ?: emptyList())
                        d(TAG, "getMainSchedule processor processed ${System.currentTimeMillis() - currenTime}")
                        Prefs.putLong(R.string.pref_last_schedule_update_timestamp, DateTime.now().millis)
                        ScheduleHelper.updateDbWithScheduleData(processor.dbUpdate)
                    } else {
                        items = mutableListOf()
                        // A missing or empty list is replaced by one empty entry for every stored
                        // club. Each club's processor then sees no server items and runs its
                        // cleanup on every local item of that customer and chain type.
                        val schedules = scheduleJson.schedules?.let {
                            if (it.isNotEmpty()) it
                            else createEmptyScheduleJson()
                        } ?: createEmptyScheduleJson()

                        schedules.asSequence().filter { it.schedule != null }.forEach {
                            val json = it
                            // An entry without a club id is processed under club id 0, and that 0
                            // is also passed to the local query below.
                            val id = json.club?.id ?: 0
                            val schedule = json.schedule ?: emptyList()

                            val typeChain = if (waitingList) "waiting_list" else "user"
                            val processor = ItemsProcessor(
                                db,
                                club = ScheduleHelper.getOrCreateClubFromDbById(id),
                                localItems = getUserScheduleFromDbStartAtNowWeek(id, customerId = customerId, type = typeChain),
                                customerId = customerId,
                                isUserSchedule = true,
                                isWaitingList = waitingList,
                                saveToDb = true
                            )
                            // In this mode rows are written as they are processed. The dbUpdate
                            // applied next holds only leftover rows whose flags changed.
                            items.addAll(processor.process(schedule))
                            ScheduleHelper.updateDbWithScheduleData(processor.dbUpdate)
                        }
                    }

                    // Runs after every save in both modes, after the processors have written their
                    // rows.
                    ScheduleHelper.clearNonUserNonMainListScheduleItems()

                    if (needNotify) onScheduleChanged()
                    if (isUserSchedule) {
                        EventBus.getDefault().post(UserScheduleChangedEvent(false))
                    }
                    // The sorted result is the value returned from the transaction, and so from
                    // this method.
                    ScheduleHelper.sortScheduleItems(items)
                }
            }
        finally {
            // Logged in `finally`, so it also appears when the transaction throws. The exception
            // still propagates to the caller.
            i(TAG, "finished isUserSchedule $isUserSchedule")
        }
    }

    /**
     * Builds one empty schedule entry per stored club, using its id and title. With no stored
     * clubs the list is empty, and no cleanup runs.
     */
    private fun createEmptyScheduleJson(): List<ScheduleJson.ClubScheduleJson> {
        val clubs = db.clubDao.queryBuilder().query()

        return clubs.map { ScheduleJson.ClubScheduleJson(ClubJson(it.id, it.title), emptyList()) }
    }

    /**
     * Returns stored items from the Monday of the current week at midnight onward, linked to
     * customerId through chain rows of the given type, ordered by date. A clubId of 0 adds no club
     * condition. SQL errors give an empty list.
     */
    private fun getUserScheduleFromDbStartAtNowWeek(clubId: Long = 0, customerId: String = "", type: String = ""): List<ScheduleItem> {
        return try {
            val now = DateTime.now().dayOfWeek().withMinimumValue()
                .withTimeAtStartOfDay()

            // Subquery of item ids from the chain table. Matching on both customer and type keeps
            // user bookings and waiting-list entries apart.
            val customerScheduleItemQuery = db.customerScheduleChain.queryBuilder()
                .selectColumns("scheduleItemId")
                .apply { where().eq("customerId", customerId).and().eq("type", type) }

            val query = db.scheduleItemDao.queryBuilder().orderBy("date", true)
                .where()
                .ge("date", now.millis)

            query.and().`in`("id", customerScheduleItemQuery)
            if (clubId != 0L) {
                query.and().eq("club_id", clubId)
            }
            ScheduleHelper.fillScheduleWithComplexData(query.query())
                .let { ScheduleHelper.sortScheduleItems(it) }
        } catch (e: SQLException) {
            printStackTrace(e)
            emptyList()
        }
    }

    /**
     * Items of one week that are flagged as main-list items of the club, ordered by date, then
     * completed by fillScheduleWithComplexData and sorted. An SQL error gives an empty list, the
     * same as an empty week.
     */
    private fun getMainScheduleFromDbSync(clubId: Long, year: Int, week: Int): List<ScheduleItem> {
        try {
            val query = db.scheduleItemDao.queryBuilder().orderBy("date", true)
                .where()
                .eq("year", year).and()
                .eq("week", week).and()
                .eq("inMainList", true).and()
                .eq("club_id", clubId)

            return ScheduleHelper.fillScheduleWithComplexData(query.query())
                .let { ScheduleHelper.sortScheduleItems(it) }
        } catch (e: SQLException) {
            printStackTrace(e)
            return mutableListOf()
        }
    }

    /**
     * Keeps the week's main-list items whose local calendar date equals properties.date. With null
     * properties it queries year 0, week 0, and compares against a null date, so no item matches.
     */
    private fun getScheduleByDateFromDbSync(clubId: Long, properties: ScheduleRequestProperties?): List<ScheduleItem> {
        try {
            val mainSchedule = getMainScheduleFromDbSync(clubId, properties?.year ?: 0, properties?.week ?: 0)
            val filteredSchedule = mutableListOf<ScheduleItem>()
            for (item in mainSchedule) {
                val currentDate = TimeUtils.getDateInCurrentTimeZone(item.date).toLocalDate()
                val date = properties?.date?.toLocalDate()
                if (currentDate == date)
                    filteredSchedule.add(item)
            }

            return filteredSchedule
        } catch (e: SQLException) {
            printStackTrace(e)
            return mutableListOf()
        }
    }

    /**
     * Marks the stored item as booked with the returned subscription id. If no stored item has
     * that id, the stream fails with MobiException code 3, after the server call has already
     * succeeded.
     */
    override fun addToUserSchedule(scheduleId: String): Observable<ScheduleItem> {
        return serverApi.addToUserSchedule(scheduleId)
            .map { response ->
                ScheduleHelper.toggleUserScheduleInDb(scheduleId, response.result?.subscriptionId, true) ?: throw MobiException(3, "No schedule item found (id $scheduleId)")
            }
            .map { ScheduleHelper.fillScheduleWithComplexData(it) }
            .doOnNext { removeEtagWithRequest("USER_SCHEDULE") }
            .doOnNext { onScheduleChanged() }
            .handleThreads()
    }

    /**
     * A null subscription id is sent as 0. If the toggle returns no item, the stored row is read
     * directly, so the result reflects the database as it is.
     */
    override fun removeFromUserSchedule(scheduleId: String, subscriptionId: Long?): Observable<ScheduleItem> {
        return serverApi.removeFromUserSchedule(subscriptionId ?: 0)
            .map {
                ScheduleHelper.toggleUserScheduleInDb(scheduleId, subscriptionId ?: 0, false) ?: db.scheduleItemDao.queryForId(scheduleId)
            }
            .map { ScheduleHelper.fillScheduleWithComplexData(it) }
            .doOnNext { removeEtagWithRequest("USER_SCHEDULE") }
            .doOnNext { onScheduleChanged() }
            .handleThreads()
    }

    private fun removeEtagWithRequest(request: String) {
        // runCatching swallows any failure of the delete, so a database error here never breaks
        // the booking stream.
        runCatching {
            db.etagDao.deleteBuilder()
                .apply { where().like("request", "%$request%") }
                .delete()
        }
    }

    /**
     * Called without a customer id. A changed result is saved as the own user schedule, without
     * the reminder rescheduling inside the save. The doOnNext after it then refreshes all
     * notifications, whether or not anything changed. Emits whether the server reported a change.
     */
    override fun checkUserScheduleUpdates(): Observable<Boolean> {
        return serverApi.getUserSchedule()
            .map {
                if (it.isResourceModified && it.result != null)
                    saveScheduleToDb(scheduleJson = it.result, isUserSchedule = true, waitingList = false, needNotify = false)
                it.isResourceModified
            }
            .doOnNext { notificationLogic.manageAllNotifications() }
            .handleThreads()
    }

    /**
     * The server needs the item id and the club id as a string. A stored item without a club sends
     * the text "null", since toString is called on a null id. Once the request is done, the item
     * is reloaded through getItem to pick up its new waiting state.
     */
    override fun addToScheduleItemWaitingList(itemId: String, customerId: String) =
        getItemFromDb(itemId)
            .map { it.id to it.club?.id.toString() }
            .flatMap { idPair ->
                serverApi.addToScheduleItemWaitingList(idPair.first, idPair.second, customerId)
                    .subscribeOn(Schedulers.io())
                    .map { idPair to it }
            }
            .flatMap { (idPair, _) ->
                getItem(idPair.first, idPair.second)
            }

    /**
     * Finds the waiting record that belongs to customerId among the stored item's customers. If
     * the customer has none, an empty record id is sent.
     */
    override fun removeFromScheduleItemWaitingList(itemId: String, customerId: String) =
        getItemFromDb(itemId)
            .map { item -> item.customers.firstOrNull { it.customerId == customerId }?.waitingRecord?.id.orEmpty() to item.club?.id.toString() }
            .flatMap { idPair ->
                serverApi.removeFromScheduleItemWaitingList(idPair.first, idPair.second, customerId)
                    .subscribeOn(Schedulers.io())
                    .map { idPair to it }
            }
            .flatMap { (idPair, _) ->
                getItem(itemId, idPair.second)
            }

    /**
     * A changed response is saved and returned. An unchanged one, or one with a null result,
     * returns the stored row.
     */
    override fun getItem(itemId: String, clubId: String): Observable<ScheduleItem> {
        return serverApi.getScheduleItem(itemId, clubId).flatMap { response ->
            if (response.isResourceModified && response.result != null)
                Observable.just(saveItemToDb(response.result))
            else
                getItemFromDb(itemId)
        }.handleThreads()
    }

    /**
     * One item goes through ItemsProcessor with saveToDb true, using its stored row as the only
     * local item. Because that row is taken out of the processor's map by id, the cleanup step has
     * no leftover to delete. `first()` is the mapped item.
     */
    private fun saveItemToDb(itemJson: ScheduleItemJson): ScheduleItem {
        return DatabaseUtils.callInTransaction {
            val item = db.scheduleItemDao.queryForId(itemJson.id)

            // keep the stored club when the response has no club id
            val club = if ((itemJson.clubId ?: 0L) == 0L && item?.club != null) item.club
                else ScheduleHelper.getOrCreateClubFromDbById(itemJson.clubId ?: 0L)

            // Keeps the stored isUserItem value as the mode. The post-mapping step then sets
            // isUserItem again from the response.
            ItemsProcessor(
                db,
                club = club,
                localItems = listOfNotNull(item),
                isUserSchedule = item?.isUserItem == true,
                saveToDb = true,
                postMapping = ::makeItemDetailsPostMapping
            )
                .process(listOf(itemJson)).first()
        }
    }

    /**
     * Runs after the common mapping. An item counts as the user's when it is reserved, temporarily
     * reserved, or has a subscription id other than the default. The customer list always starts
     * with the item-level entry, followed by one entry per relation.
     */
    private fun makeItemDetailsPostMapping(item: ScheduleItem, itemJson: ScheduleItemJson) {
        // The response's subscription id wins, and the stored one is kept only when the response
        // has none.
        val subId = itemJson.subscriptionId ?: item.subscriptionId
        val isUser = itemJson.reserved == true || itemJson.temporarilyReserved == true || subId != ScheduleItem.DEFAULT_SUB_ID

        item.isUserItem = isUser
        item.subscriptionId = subId
        item.bookingStatus = itemJson.bookingStatus.orEmpty()
        item.totalSlots = itemJson.totalSlots
        item.availableSlots = itemJson.availableSlots

        val defaultItem = createDefaultScheduleItemCustomer(item, itemJson)
        val customers = createScheduleItemCustomers(item, itemJson)
        item.customers = listOf(defaultItem).plus(customers)
    }

    /**
     * Entry with an empty customerId that carries the item-level reservation, comment, booking,
     * waiting-list and hook fields. Missing flags become false, missing strings become empty, and
     * missing blocks become EMPTY constants.
     */
    private fun createDefaultScheduleItemCustomer(item: ScheduleItem, json: ScheduleItemJson): ScheduleItemCustomer {
        return ScheduleItemCustomer(
            customerId = "",
            scheduleItemId = item.id.orEmpty(),
            comment = json.comment.orEmpty(),
            temporarilyReserved = json.temporarilyReserved ?: false,
            reserved = json.reserved ?: false,
            bookingStatus = json.bookingStatus.orEmpty(),
            waitingRecord = json.waitingList?.let {
                ScheduleWaitingRecord(
                    id = it.record?.id.orEmpty(),
                    comment = it.record?.comment.orEmpty(),
                    enabled = it.enabled ?: false
                )
            } ?: ScheduleWaitingRecord.EMPTY,
            hook = json.hook?.let { HookDto.create(status = it.status, message = it.message) } ?: HookDto.EMPTY
        )
    }

    /**
     * One entry per relation, with nulls replaced by empty strings or false. A missing relations
     * list gives no entries.
     */
    private fun createScheduleItemCustomers(item: ScheduleItem, itemJson: ScheduleItemJson): List<ScheduleItemCustomer> {
        return itemJson.relations?.map { relation ->
            ScheduleItemCustomer(
                customerId = relation.customerId.orEmpty(),
                comment = relation.comment.orEmpty(),
                scheduleItemId = item.id.orEmpty(),
                temporarilyReserved = relation.temporarilyReserved ?: false,
                reserved = relation.reserved ?: false,
                bookingStatus = relation.bookingStatus.orEmpty(),
                waitingRecord = ScheduleWaitingRecord(
                    id = relation.waitingListRecord?.id.orEmpty(),
                    comment = relation.waitingListRecord?.comment.orEmpty(),
                    enabled = itemJson.waitingList?.enabled ?: false
                ),

                hook = HookDto(relation.hook?.status ?: "", relation.hook?.message ?: "")
            )
        } ?: emptyList()
    }

    /**
     * Reads the row by id and completes it with fillScheduleWithComplexData. The query runs only
     * on subscription.
     */
    override fun getItemFromDb(itemId: String): Observable<ScheduleItem> {
        return Observable.fromCallable {
            ScheduleHelper.fillScheduleWithComplexData(db.scheduleItemDao.queryForId(itemId))
        }.handleThreads()
    }

    /**
     * Every schedule change reschedules reminder notifications through this single call.
     */
    private fun onScheduleChanged() {
        notificationLogic.scheduleReminderNotifications()
    }

    /**
     * Sends the stored item to the reserve call. A MobiException turns into `false` instead of an
     * error, while any other failure still reaches the subscriber.
     */
    override fun createReserve(scheduleItemId: String, customerId: String, comment: String): Observable<Boolean> =
        getItemFromDb(scheduleItemId)
            .flatMap { serverApi.reserve(it, customerId = customerId, setComment = comment) }
            .onErrorResumeNext { error -> if (error is MobiException) Observable.just<Boolean>(false) else Observable.error<Boolean>(error) }

    override fun cancelReserve(item: ScheduleItem, customerId: String): Observable<Boolean> {
        return serverApi.cancelReserve(item, customerId = customerId)
    }

    /**
     * Replaces the item's reminder with a new record stamped with the current time. It also sets
     * the pre-entry notification flag to the same value, writes the row, then refreshes all
     * notifications.
     */
    override fun updateReminder(id: String, remind: Boolean, isRemindMyself: Boolean): Observable<ScheduleItem> =
        getItemFromDb(id)
            .map {
                it.reminder = ScheduleReminder(
                    scheduleId = it.id ?: "",
                    enabled = remind,
                    dateInstant = DateTime.now().millis
                )
                it.setNotifyPreEntryStarted(remind)
                db.scheduleItemDao.createOrUpdate(it)
                it
            }
            .doOnNext { notificationLogic.manageAllNotifications() }
            .handleThreads()

    //This class store relationship between ScheduleItem and local user
    class CustomerScheduleChainStorage(db: DatabaseHelper) {
        // Table of links between item id, customer id and type, where the type is "user" or
        // "waiting_list".
        private val dao: RuntimeExceptionDao<DbCustomerScheduleChain, Long> = db.getCustomerScheduleChain()

        // Inserts only when no row with the same item, customer and type exists, so repeated
        // processing never adds duplicate links.
        fun setChain(data: DbCustomerScheduleChain) {
            val queryBuilder = dao.queryBuilder()
            val where = queryBuilder.where()

            val countOf = prepareWhere(where, data).countOf()
            if (countOf <= 0) dao.createOrUpdate(data)
        }

        private fun prepareWhere(where: Where<DbCustomerScheduleChain, Long>, data: DbCustomerScheduleChain) =
            where.eq("scheduleItemId", data.scheduleItemId).and()
                .eq("customerId", data.customerId).and()
                .eq("type", data.type)


        // Deletes every row matching the item, customer and type. Nothing happens if none exists.
        fun removeChain(data: DbCustomerScheduleChain) {
            val builder = dao.deleteBuilder()
            prepareWhere(builder.where(), data)
            builder.delete()
        }

        // Counts links of any customer and any type. An item stays linked as long as one remains.
        fun hasChain(scheduleItemId: String): Boolean {
            val builder = dao.queryBuilder()
            val countOf = builder.where().eq("scheduleItemId", scheduleItemId).countOf()
            return countOf > 0
        }
    }

    /**
     * Merges server items into local ones. `schedule` starts as the local items keyed by id, and
     * each incoming item is taken out of it. What remains at the end is absent from the response
     * and goes through processOldScheduleItem. With saveToDb true, rows are written immediately.
     * Otherwise the writes are collected in dbUpdate for the caller.
     */
    class ItemsProcessor(
        db: DatabaseHelper,
        val year: Int = 0,
        val weekOfYear: Int = 0,
        private val club: Club = Club(),
        localItems: List<ScheduleItem> = emptyList(),
        private val customerId: String = "",
        private val isUserSchedule: Boolean = false,
        private val isWaitingList: Boolean = false,
        private val saveToDb: Boolean = true,
        private val postMapping: ((ScheduleItem, ScheduleItemJson) -> Unit)? = null
    ) {
        private val dao: RuntimeExceptionDao<ScheduleItem, String> = db.getScheduleItemDao()
        private val customerScheduleChains= CustomerScheduleChainStorage(db)

        val dbUpdate = ScheduleDbUpdate()
        /**
         * If two local items share an id, the later one in the list replaces the earlier one.
         */
        var schedule: MutableMap<String, ScheduleItem> = localItems.associateByTo(mutableMapOf()) { it.id }

        fun process(jsonItems: List<ScheduleItemJson>): MutableList<ScheduleItem> {
            i(TAG, "onProcess contains  ${schedule.size} for ${club.id} list of ${jsonItems.size}, isUserSchedule $isUserSchedule for year week $year $weekOfYear")
            val currenTime = System.currentTimeMillis()

            val items: MutableList<ScheduleItem> = ArrayList(jsonItems.size)

            for (jsonItem in jsonItems) {
                // A missing JSON id becomes an empty string, which is then looked up like any
                // other id.
                val scheduleItem = mapScheduleItem(getOrCreateScheduleItem(jsonItem.id.orEmpty()), jsonItem)

                postMapping?.invoke(scheduleItem, jsonItem)

                saveAndSetComplexFields(scheduleItem, jsonItem)
                items.add(scheduleItem)
            }
            // In deferred mode every mapped item is queued here. In immediate mode they were
            // already written by saveAndSetComplexFields.
            if (!saveToDb) dbUpdate.items.addAll(items)

            //Clean schedule
            val deleteList: MutableList<ScheduleItem> = mutableListOf()
            val updateList: MutableList<ScheduleItem> = mutableListOf()

            for (item in schedule.values) {
                processOldScheduleItem(item, updateList, deleteList)
            }
            // Leftovers whose flags changed go into dbUpdate.items in both modes.
            dbUpdate.items.addAll(updateList)
            if (saveToDb) {
                dao.delete(deleteList)
            } else {
                dbUpdate.toDeleteItems.addAll(deleteList)
            }


            d(TAG, "ScheduleItem process finished: ${System.currentTimeMillis() - currenTime}")

            return items
        }

        /**
         * Main-list processing creates no link. The other modes link the item to this processor's
         * customerId, which may be empty.
         */
        private fun createCustomerScheduleChain(scheduleItem: ScheduleItem): DbCustomerScheduleChain? {
            if (!isUserSchedule && !isWaitingList) return null
            val type =
                    if (isWaitingList) "waiting_list"
                    else "user"
            return DbCustomerScheduleChain(scheduleItemId = scheduleItem.id, customerId= customerId, type= type)
        }

        /**
         * The user's own schedule (blank customerId) clears isUserItem and resets the subscription
         * on items the response dropped. The main list clears isInMainList. Other customers and
         * waiting lists change no flag and only lose their link. For example, a booked item
         * dropped from the own schedule is deleted unless it is still in the main list or linked
         * to someone.
         */
        private fun processOldScheduleItem(scheduleItem: ScheduleItem, updateList: MutableList<ScheduleItem>, deleteList: MutableList<ScheduleItem>) {
            var needUpdate = false
            if (customerId.isBlank() && isUserSchedule && !isWaitingList && scheduleItem.isUserItem) {
                scheduleItem.isUserItem = false
                needUpdate = true
                scheduleItem.subscriptionId = ScheduleItem.DEFAULT_SUB_ID
            } else if (!isUserSchedule && !isWaitingList && scheduleItem.isInMainList) {
                scheduleItem.isInMainList = false
                needUpdate = true
            }
            val customerSchedule = createCustomerScheduleChain(scheduleItem)
            // The link is removed before hasChain runs below, so this processor's own link never
            // keeps the item alive.
            customerSchedule?.let { customerScheduleChains.removeChain(it) }

            // An item is deleted only if nothing still references it: not in the main list, not
            // the user's, and not linked to any customer.
            val needDelete = !scheduleItem.isInMainList && !scheduleItem.isUserItem &&
                    !customerScheduleChains.hasChain(scheduleItemId = scheduleItem.id)

            if (needDelete) {
                //Delete action
                deleteList.add(scheduleItem)
            } else if (needUpdate) {
                updateList.add(scheduleItem)
            }
        }

        /**
         * Nullable numeric fields, and the reserved flags, keep their stored value when the
         * response omits them. Flags such as isNew or isPopular reset to false instead.
         */
        private fun mapScheduleItem(scheduleItem: ScheduleItem, json: ScheduleItemJson): ScheduleItem {
            val date = TimeUtils.fromServerDateTime(json.datetime).millis
            scheduleItem.apply {
                id = json.id
                this.date = date
                actualDate = date
                note = json.note
                isTemporarilyReserved = json.temporarilyReserved ?: isTemporarilyReserved
                isReserved = json.reserved ?: isReserved
            }
            // Processors built without a week, as in the user, waiting-list and single-item paths,
            // derive year and week from the item's local date. The main-week path stamps the
            // requested week on every item.
            if (year == 0 && weekOfYear == 0) {
                val weekYear = WeekYear.getInstance(scheduleItem.dateInCurrentTimeZone)
                scheduleItem.apply {
                    year = weekYear.year
                    week = weekYear.week
                }
            } else {
                scheduleItem.apply {
                    year = this@ItemsProcessor.year
                    week = weekOfYear
                }
            }

            when {
                // Only the own user schedule sets isUserItem. Schedules of other customers and
                // waiting lists rely on chain rows instead.
                isUserSchedule && !isWaitingList && customerId.isBlank() -> {
                    scheduleItem.subscriptionId = json.subscriptionId ?: scheduleItem.subscriptionId
                    scheduleItem.isUserItem = true
                }
                // The main-list flag is only ever set here, never cleared; clearing happens in
                // processOldScheduleItem for dropped items.
                !isUserSchedule && !isWaitingList -> {
                    scheduleItem.isInMainList = true
                }
            }

            scheduleItem.apply {
                this.club = this@ItemsProcessor.club
                isNew = json.isNew ?: false
                isCommercial = json.commercial ?: false
                isPreEntry = json.preEntry ?: false
                isFirstFree = json.firstFree ?: false
                isPopular = json.popular ?: false
                duration = json.length ?: duration
                price = json.cost?.toFloat() ?: price
                totalSlots = json.totalSlots ?: totalSlots
                availableSlots = json.availableSlots ?: availableSlots
                age = json.age?.title ?: ""
                level = json.level?.title ?: ""
                isCourseActivity = json.courseActivity ?: false
                setCourseId(json.course?.id ?: "")
                setPreEntryStartDate(TimeUtils.fromServerDateTime(json.beginDate).millis)
                setPreEntryEndDate(TimeUtils.fromServerDateTime(json.endDate).millis)
                type = json.type?.toLowerCase(Locale.getDefault())
            }
            return scheduleItem
        }

        /**
         * Removing the item from `schedule` marks it as still present on the server, so cleanup
         * skips it. Items not in the local set are looked up in the database, or else created new.
         */
        private fun getOrCreateScheduleItem(itemId: String): ScheduleItem {
            val scheduleItem: ScheduleItem? =
                    if (schedule.containsKey(itemId)) schedule.remove(itemId)
                    else if (dao.idExists(itemId)) dao.queryForId(itemId)
                    else null

            return scheduleItem ?: ScheduleItem()
        }

        /**
         * Immediate mode stores trainers, workout, room, change, customers and the chain link,
         * then writes the item itself. Deferred mode records all of this in dbUpdate, under the
         * processor's club id.
         */
        private fun saveAndSetComplexFields(scheduleItem: ScheduleItem, scheduleItemJson: ScheduleItemJson) {
            if (saveToDb) {
                scheduleItem.trainers =
                    ScheduleHelper.saveTrainerScheduleChain(scheduleItemJson.id, scheduleItemJson.trainers)
                scheduleItem.workout =
                    ScheduleHelper.saveWorkout(scheduleItemJson.workout, ScheduleHelper.saveWorkoutType(scheduleItemJson.group))

                scheduleItem.room = ScheduleHelper.saveRoom(scheduleItemJson.room)
                scheduleItem.change = ScheduleHelper.saveChange(scheduleItemJson.change)
                ScheduleHelper.saveScheduleCustomers(scheduleItem)
                // The link is written in the same pass as the item, so a later hasChain check
                // finds it.
                val customerSchedule = createCustomerScheduleChain(scheduleItem)
                customerSchedule?.let { customerScheduleChains.setChain(it) }
                dao.createOrUpdate(scheduleItem)

            } else {
                ScheduleHelper.addDbUpdate(dbUpdate, scheduleItem, scheduleItemJson, club.id)
            }
        }
    }
    companion object {
        /**
         * Log tag shared by this class and its nested processor.
         */
        private const val TAG = "Schedule"
    }
}
