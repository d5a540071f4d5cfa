/*
 * Schedules and posts local workout notifications, and syncs the user's server notifications with
 * a local cache and an unread count. There are two alarm-driven cycles: a daily digest of the
 * day's classes and per-class reminders. Each "manage" method builds its notifications away from
 * the caller, posts them, and then calls its "schedule" method to arm the next alarm. The reminder
 * cycle hands state between alarms through Prefs: scheduleReminderNotifications saves a JSON list
 * of ReminderInfo, and manageReminderNotifications reads it back when the alarm fires. Server
 * notifications are fetched, replace the cached table when the server reports a change, and drive
 * the unread counter and its EventBus event.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

import androidx.core.app.TaskStackBuilder

import com.google.gson.Gson
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.android.receiver.AlarmReceiver
import com.elsanor.mobifitnessdemo.api.SimpleRxSubscriber
import com.elsanor.mobifitnessdemo.api.dto.BaseNotification
import com.elsanor.mobifitnessdemo.api.dto.DayItem
import com.elsanor.mobifitnessdemo.api.dto.DayNotification
import com.elsanor.mobifitnessdemo.api.dto.ReminderInfo
import com.elsanor.mobifitnessdemo.api.dto.ReminderNotification
import com.elsanor.mobifitnessdemo.api.models.NotificationType
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.NotificationJson
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.PersonalScheduleItem
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.UserNotificationModel
import com.elsanor.mobifitnessdemo.domain.model.entity.NotifyBeforeWorkoutTime
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.NotificationLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.ScheduleHelper
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.event.UnreadNotificationCountChangedEvent
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.ui.activity.GroupScheduleActivity
import com.elsanor.mobifitnessdemo.ui.common.getDesignMyScheduleIntent
import com.elsanor.mobifitnessdemo.ui.common.getDesignScheduleDetailsIntent
import com.elsanor.mobifitnessdemo.utils.DatabaseUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.elsanor.mobifitnessdemo.utils.TimeUtils

import de.greenrobot.event.EventBus

import java.sql.SQLException
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import rx.Observable

/**
 * Every database access below goes through the shared DatabaseHelper instance held in db. Every Rx
 * chain ends in a SimpleRxSubscriber, so callers get nothing back except from
 * getServerNotifications.
 */
class NotificationLogicImpl(
    private val context: Context,
    private val serverApi: ServerApi,
    private val clubPrefs: ClubPrefs,
    private val appPrefs: AppPrefs,
    private val franchisePrefs: FranchisePrefs,
    private val spellingResHelper: SpellingResHelper,
    private val accountLogic: AccountLogic,
    private val crashReportingService: CrashReportingService
) : NotificationLogic {

    private val db = DatabaseHelper.getInstance()
    /**
     * Read fresh from AppPrefs on every access. A negative value turns reminders off, and 0
     * selects the "class started" texts. Callers copy it into a local once, so a single pass uses
     * one value throughout.
     */
    private val intervalBeforeWorkout: Long
        get() {
            return NotifyBeforeWorkoutTime.getTimeFromIntervalType(appPrefs.notifyBeforeWorkoutInterval)
        }

    companion object {
        private const val TAG = "MobiNotifications"
    }

    //region all together
    override fun manageAllNotifications() {
        LogHelper.i(TAG, "onManageAllNotifications")
        // Only arms both alarms. Nothing is posted here; posting happens when the alarms fire and
        // the manage methods run.
        this.scheduleSameDayNotifications()
        this.scheduleReminderNotifications()
    }
    //endregion

    //region Same Day
    override fun manageSameDayNotifications() {
        LogHelper.d(TAG, "manageSameDayNotifications")
        // The database work runs in fromCallable. A null result posts nothing, but the digest
        // alarm is re-armed either way. Each posted notification takes a fresh id from
        // getAndIncrementNotificationId, so it does not replace an earlier one.
        Observable
            .fromCallable {
                LogHelper.d(TAG, "manageSameDayNotifications: defer")
                getSameDayNotification()
            }
            .handleThreads()
            .doOnNext { notification ->
                LogHelper.d(TAG, "notification: $notification")
                notification?.let {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(appPrefs.getAndIncrementNotificationId(), notification.getNotification(context, spellingResHelper))
                }
                LogHelper.d(TAG, "schedule SameDay Notifications")
                // setExact arms a single alarm. Without this call the digest would fire only once.
                this.scheduleSameDayNotifications()
            }
            .subscribe(SimpleRxSubscriber())
    }

    override fun scheduleSameDayNotifications() {
        LogHelper.i(TAG, "scheduleSameDayNotifications")
        // The preference holds a time of day as millis read in UTC. toLocalTime keeps its UTC hour
        // and minute, and toDateTimeToday puts them on today in the device zone. For example, a
        // stored 09:00 UTC becomes 09:00 device-local today.
        val notifyPref = DateTime(appPrefs.notifyAboutWorkoutTime, DateTimeZone.UTC)
        val inLocal = notifyPref
            .toLocalTime()
            .toDateTimeToday()

        // If that time has already passed today, the alarm moves to tomorrow. For example, at
        // 10:00 with a 09:00 preference, the alarm is set for 09:00 tomorrow.
        val alarmTime = if (inLocal.isAfterNow)
            inLocal
        else
            inLocal.plusDays(1)

        LogHelper.i(TAG, "SSDN: notify pref: $notifyPref \t inLocal: $inLocal \t Alarm Time: $alarmTime")

        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val dayIntent = AlarmReceiver.getDayIntent(context)
        // Cancelling first leaves at most one pending digest alarm for this intent.
        mgr.cancel(dayIntent)
        LogHelper.i(TAG, "Create alarm exact")
        try {
            // setExact throws SecurityException when exact alarms are not permitted. In that case
            // the failure is only logged and no digest alarm is set.
            mgr.setExact(AlarmManager.RTC_WAKEUP, alarmTime.millis, dayIntent)
        } catch (e: SecurityException) {
            LogHelper.e(TAG, "Failed to schedule exact alarm due to missing permission: $e")
        }
    }

    private fun getSameDayNotification(): BaseNotification? {
        LogHelper.i(TAG, "getSameDayNotification")
        //region requirements check
        if (!appPrefs.notifyAboutWorkoutEnabled) {
            LogHelper.i(TAG, "Not required by Settings. Return")
            return null
        }
        //endregion

        //region prepare
        val notifyAboutToday = appPrefs.notifyAboutTomorrowWorkout == 1
        LogHelper.i(TAG, "Notify about today? $notifyAboutToday")

        // The day window is built in the club's zone, because class times belong to the club.
        val clubTimeZone = clubPrefs.dateTimeZone
        LogHelper.i(TAG, "clubTimeZone: $clubTimeZone \t localTimeZone: ${DateTimeZone.forTimeZone(TimeZone.getDefault())}")

        // When notifyAboutTomorrowWorkout equals 1, the window starts at today's midnight in the
        // club zone. Otherwise it starts at tomorrow's midnight. For example, with the club in
        // UTC+3 and the value 0, the window runs from tomorrow 00:00 to the day after 00:00, club
        // time.
        val startTime = DateTime.now()
            .withZone(clubTimeZone)
            .withTimeAtStartOfDay()
            .plusDays(if (notifyAboutToday) 0 else 1)
        // End is exclusive. The filters below use start <= date < end.
        val endTime = startTime.plusDays(1)
        LogHelper.i(TAG, "Find the schedules for the time interval: $startTime to $endTime")
        //endregion

        //region get DB data
        try {
            LogHelper.i(TAG, "Get User Schedules")
            // Only the userItem flag is checked in SQL. Cancellation and the date window are
            // applied in memory against realDateAccountingForChange, so a class whose date was
            // moved is judged by its changed date.
            val userSchedules = db.scheduleItemDao.queryBuilder()
                .orderBy("date", true)
                .where().eq("userItem", true)
                .query()
                .also { LogHelper.i(TAG, "from DB we got ${it.size}") }
                .filter { !it.isCanceled }.also { LogHelper.i(TAG, "Not canceled ${it.size}") }
                .filter { it.realDateAccountingForChange.millis >= startTime.millis }.also { LogHelper.i(TAG, "after StartTime ${it.size}") }
                .filter { it.realDateAccountingForChange.millis < endTime.millis }.also { LogHelper.i(TAG, "before EndTime ${it.size}") }

            LogHelper.i(TAG, "Get Personal Schedules")
            // Personal items are bounded in SQL on the raw date column, using the same [start,
            // end) millis.
            val personalSchedules = db.personalScheduleDao.queryBuilder()
                .orderBy("date", true)
                .where().ge("date", startTime.getMillis())
                .and().lt("date", endTime.getMillis())
                .query()
                .also { LogHelper.i(TAG, "from DB we got ${it.size}") }

        //endregion

            //region create notification

            val timeInUtc = DateTime(appPrefs.notifyAboutWorkoutTime, DateTimeZone.UTC)
            // withZoneRetainFields keeps the clock fields and swaps the zone. So 09:00 in UTC
            // becomes 09:00 in the device zone, and its millis is passed as the digest time.
            val timeInLocal = timeInUtc.withZoneRetainFields(DateTimeZone.forTimeZone(TimeZone.getDefault()))
            val personalClassTitle = spellingResHelper.getString(R.string.personal_class)
            // Both kinds are wrapped as DayItem. union drops equal entries, and sortedBy merges
            // them into one chronological list.
            val days = userSchedules.map { DayItem.UserDayItem(it) }
                .union(personalSchedules.map { DayItem.PersonalDayItem(it, personalClassTitle) })
                .sortedBy { it.date }

            val result =
                if (days.isEmpty())
                    // No classes in the window gives null, and manageSameDayNotifications then
                    // posts nothing.
                    null.also { LogHelper.i(TAG, "Nothing to remind") }
                else
                    DayNotification(notifyAboutToday, timeInLocal.millis, days)
                        .also { LogHelper.i(TAG, "Result: $it") }
            //endregion

            return result
        } catch (ex: SQLException) {
            // A database failure is reported and treated like "nothing to remind", so the caller
            // still re-arms the alarm.
            crashReportingService.recordException(ex)
            return null
        }
    }
    //endregion

    override fun manageReminderNotifications() {
        LogHelper.i(TAG, "manageReminderNotifications")
        Observable
            .defer {
                // The saved alarm time is only logged. Selection below uses the current time
                // instead.
                val savedAlarmTime = Prefs.getLong(R.string.pref_notification_reminder_alarm_time)
                val savedInfoJson = Prefs.getString(R.string.pref_notification_reminder_info_list)
                // A missing or empty JSON string yields an empty list, so nothing is posted, but
                // the next alarm is still scheduled.
                val savedReminders =
                    if (savedInfoJson.isNullOrEmpty())
                        emptyList()
                    else
                        Gson().fromJson<List<ReminderInfo>>(savedInfoJson, NotificationLogicImplManageReminderNotificationsInfoListClosure1x1().type)
                val currentTime = DateTime.now().millis

                LogHelper.i(TAG, "Show reminders for ${savedReminders.size} (json size: ${savedInfoJson?.length ?: -1})" +
                        "\nwanted/actual time: ${DateTime.now().withMillis(savedAlarmTime)} / ${DateTime.now()}")
                //notify only for the reminders without too big difference between actual and current time
                LogHelper.i(TAG, "reminders all: " + savedReminders.joinToString("\n"))
                // Keeps reminders due within 4 minutes (240,000 ms) either side of now. For
                // example, if the alarm fires at 10:00, items due at 09:57 or 10:03 are shown, and
                // one due at 10:05 is skipped.
                val remindersToShow =
                    savedReminders.filter {
                        (currentTime - 4 * 60 * 1000 <= it.notifyDate) && (it.notifyDate <= currentTime + 4 * 60 * 1000)
                    }
                LogHelper.i(TAG, "reminders are still actual: " + remindersToShow.joinToString("\n"))

                // getReminderNotifications re-reads the database, so the ids saved earlier are
                // checked against current data.
                Observable.just(getReminderNotifications(remindersToShow))
            }
            .doOnCompleted { ScheduleHelper.scheduleNextUserScheduleUpdate() }
            .handleThreads()
            .doOnNext { notifications ->
                LogHelper.i(TAG, "On Subscribe for Reminder Notifications. Notify")
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notifications.forEach { notification ->
                    notificationManager.notify(appPrefs.getAndIncrementNotificationId(), notification.getNotification(context, spellingResHelper))
                }

                LogHelper.i(TAG, "Notified. Schedule next call")
                // Re-arming after posting matters. getNextReminderNotifications only looks from
                // one minute ahead, so the reminders just shown are not picked up again.
                this.scheduleReminderNotifications()
            }
            .subscribe(SimpleRxSubscriber())
    }

    private fun getReminderNotifications(remindersToShow: List<ReminderInfo>): List<ReminderNotification> {
        LogHelper.i(TAG, "getReminderNotifications")
        LogHelper.i(TAG, "getReminders for the ids: ${remindersToShow.map { Pair(it.id, it.type) } }")
        // Type codes are 1 for a group class, 0 for pre-entry and 2 for a personal class. These
        // are the same codes the get*Reminders builders put into ReminderInfo.
        val scheduleIds = remindersToShow.filter { it.type.equals(1) }.map { it.id }
            .also { LogHelper.i(TAG, "schedules: $it") }
        val preEntryIds = remindersToShow.filter { it.type.equals(0) }.map { it.id }
            .also { LogHelper.i(TAG, "preEntryList: $it") }
        val personalIds = remindersToShow.filter { it.type.equals(2) }.map { it.id }
            .also { LogHelper.i(TAG, "personals: $it") }

        val reminderBefore = intervalBeforeWorkout
        return try {
            // Classes cancelled since the alarm was armed are dropped here by canceled = false.
            // Ids no longer in the table produce no notification.
            val schedules = db.scheduleItemDao.queryBuilder().where()
                .`in`("id", scheduleIds).and()
                .eq("canceled", false)
                .query()
                .also { LogHelper.i(TAG, "Schedules are found it DB: ${it.size}") }
            val preEntries = db.scheduleItemDao.queryBuilder().where()
                .`in`("id", preEntryIds).and()
                .eq("canceled", false)
                .query()
                .also { LogHelper.i(TAG, "PreEntries are found it DB: ${it.size}") }
            // Personal items are matched by id only. There is no cancellation column in this
            // query.
            val personals = db.personalScheduleDao.queryBuilder().where()
                .`in`("id", personalIds)
                .query()
                .also { LogHelper.i(TAG, "Personals are found it DB: ${it.size}") }

            val reminderFromSchedule = schedules.map { s -> getReminderForUpcoming(s, reminderBefore) }
            val reminderFromPersonal = personals.map { p -> getReminderFromPersonal(p, reminderBefore) }
            val reminderFromPreEntry = preEntries.map { e -> getReminderFromPreEntry(e) }
            // The result is group classes first, then personal, then pre-entry. union removes
            // notifications that are equal.
            val general = reminderFromSchedule.union(reminderFromPersonal).union(reminderFromPreEntry).toList()
            LogHelper.i(TAG, "Reminders All are found: ${general.size}")
            general
        } catch (ex: SQLException) {
            LogHelper.w(TAG, "Error on get reminder notification.", ex)
            emptyList<ReminderNotification>()
        }
    }

    //region get and schedule reminders for saved schedule items
    override fun scheduleReminderNotifications() {
        LogHelper.i(TAG, "scheduleReminderNotifications")
        Observable.fromCallable {
            // An empty exclusion list means every upcoming item is a candidate.
            val items = getNextReminderNotifications(emptyList())
            LogHelper.i(TAG, "got ${items.size} notifications to remind")
            // Sorted ascending so that items[0] below is the earliest reminder.
            items.sortedBy { it.notifyDate }
        }.handleThreads()
            .doOnNext { items ->
                LogHelper.i(TAG, "On Subscribe for Scheduling Reminder notifications")
                // The previous exact alarm is cancelled before the empty check. With no items, no
                // alarm remains and the saved Prefs are not rewritten.
                AlarmReceiver.cancelExactAlarm(context)
                if (items.isEmpty()) {
                    LogHelper.i(TAG, "Nothing to remind. return (no alarm created)")
                    return@doOnNext
                }
                val nearestItem = DateTime.now().withMillis(items[0].notifyDate)
                // save in preferences to be read when the alarm fires

                Prefs.putString(R.string.pref_notification_reminder_info_list, Gson().toJson(items))
                Prefs.putLong(R.string.pref_notification_reminder_alarm_time, nearestItem.millis)
                LogHelper.i(TAG, "Alarm will call at $nearestItem for ${items.size} schedule items")
                val alarmIntent = AlarmReceiver.getExactIntent(context)
                AlarmReceiver.scheduleExactAlarm(context, nearestItem.millis, alarmIntent)
            }
            .subscribe(SimpleRxSubscriber())
    }

    private fun getNextReminderNotifications(excludeInfo: List<ReminderInfo>): List<ReminderInfo> {
        LogHelper.i(TAG, "getNextReminderNotifications")
        val reminderBefore = intervalBeforeWorkout
        // A negative interval means the user turned reminders off.
        if (reminderBefore < 0) {
            LogHelper.i(TAG, "Setting is set to Not notify")
            return emptyList()
        } else {
            // Clock fields are kept, relabelled as UTC, then converted to the device zone, which
            // keeps that instant. On a UTC+3 device at 12:00 local, this gives 12:00 UTC, i.e. an
            // instant 3 hours ahead, plus 1 minute.
            val nowMs = DateTime.now()
                .withZoneRetainFields(DateTimeZone.UTC)
                .withZone(DateTimeZone.getDefault())
                .plusMinutes(1)
                .millis
            val result = ArrayList<ReminderInfo>()

            val excludeScheduleIds = excludeInfo.filter { it.type == 1 }.map { it.id }
            val excludePreEntryIds = excludeInfo.filter { it.type == 0 }.map { it.id }
            val excludePersonalIds = excludeInfo.filter { it.type == 2 }.map { it.id }
            LogHelper.i(TAG, "Exclude Schedule ${excludeScheduleIds.size}, exclude personal ${excludePersonalIds.size}")

            // Classes are searched from nowMs + reminderBefore. A class qualifies when its
            // reminder time, date minus interval, is not before nowMs. For example, with 30
            // minutes, a class at nowMs + 20 min is skipped.
            val reminderScheduleItems = getUpcomingReminders(nowMs + reminderBefore, reminderBefore, excludeScheduleIds)
            result.addAll(reminderScheduleItems)

            val reminderPersonalItems = getPersonalReminders(nowMs + reminderBefore, excludePersonalIds, reminderBefore)
            result.addAll(reminderPersonalItems)

            // Pre-entry reminders are included only when the franchise has pre-entry on. They are
            // bounded by nowMs itself, since they have no lead time.
            if (franchisePrefs.isPreEntryEnabled) {
                val preEntryInfo = getPreEntryReminders(nowMs, excludePreEntryIds)
                result.addAll(preEntryInfo)
            }

            return result
        }
    }

    private fun getPersonalReminders(nowMs: Long, excludePersonalIds: List<String>, reminderBefore: Long): List<ReminderInfo> {
        LogHelper.i(TAG, "getPersonalReminders starting from $nowMs")

        return try {
            // Returns at most the earliest 50 personal items from the bound. Each reminder time is
            // realDate minus the interval, for example 18:00 and 15 min gives 17:45.
            db.personalScheduleDao.queryBuilder()
                .orderBy("date", true)
                .limit(50L)
                .where()
                .ge("date", nowMs)
                .and().notIn("id", excludePersonalIds)
                .query()
                .also { LogHelper.i(TAG, "got ${it.size} items from personal") }
                .map { ReminderInfo(2, it.id.toString(), it.realDate.millis - reminderBefore) }

        } catch (ex: SQLException) {
            LogHelper.w(TAG, "Error on get Personal Schedule.", ex)
            emptyList<ReminderInfo>()
        }
    }

    private fun getUpcomingReminders(nowWithLocalZone: Long, reminderBefore: Long, excludeIds: List<String>): List<ReminderInfo> {
        LogHelper.i(TAG, "getUpcomingReminders")
        return try {
            // Capped at the earliest 50 user classes by actualDate. Exclusion, cancellation and
            // the date bound are all applied in SQL.
            val queryBuilder = db.scheduleItemDao.queryBuilder()
                .limit(50L)
                .orderBy("actualDate", true)
            queryBuilder.where().eq("userItem", true)
                .and().notIn("id", excludeIds)
                .and().eq("canceled", false)
                .and().ge("actualDate", nowWithLocalZone)

            println(queryBuilder.prepareStatementString())
            queryBuilder
                .query()
                .map {
                    // The notify time is the class time, with its fields re-read in the device
                    // zone, minus the interval. For example, a class at 18:00 with a 30 minute
                    // interval gives 17:30.
                    ReminderInfo(
                        1,
                        it.id,
                        it.realDateAccountingForChange
                            .withZoneRetainFields(DateTimeZone.getDefault())
                            .millis
                            .minus(reminderBefore))
                }.also { LogHelper.i(TAG, "getUpcomingReminders: found ${it.size} items") }
        } catch (ex: SQLException) {
            crashReportingService.recordException(ex)
            emptyList()
        }
    }

    private fun getPreEntryReminders(nowLocalTimeZone: Long, excludeIds: List<String>): List<ReminderInfo> {
        LogHelper.i(TAG, "getPreEntryReminders")
        return try {
            // Selects uncancelled items that have pre-entry with notification on, where pre-entry
            // starts at or after the bound.
            db.scheduleItemDao.queryBuilder()
                .orderBy("actualDate", true)
                .where()
                .eq("preEntry", true).and()
                .eq("notifyPreEntryStarted", true).and()
                .ge("preEntryStartDate", nowLocalTimeZone).and()
                .notIn("id", excludeIds).and()
                .eq("canceled", false)
                .query()
                .map {
                    LogHelper.i(TAG, "PreEntry starts at ${DateTime(it.actualDate, DateTimeZone.UTC)}, preEntry at ${it.preEntryRealStartDate}, set in info ${it.preEntryRealStartDate.withZone(DateTimeZone.getDefault())}"
                    )
                    // withZone only changes the zone, so the stored millis is the pre-entry start
                    // instant.
                    ReminderInfo(0, it.id, it.preEntryRealStartDate.withZone(DateTimeZone.getDefault()).millis)
                }
                .also { LogHelper.i(TAG, "getPreEntryReminders: found ${it.size} items") }

        } catch (ex: SQLException) {
            crashReportingService.recordException(ex)
            emptyList()
        }
    }

    /**
     * Tapping opens the club's group schedule with that class's details on top, so Back returns to
     * the schedule list. A missing workout or club title becomes an empty string in the text.
     */
    private fun getReminderFromPreEntry(it: ScheduleItem): ReminderNotification {
        return ReminderNotification(
            it.id,
            context.getString(R.string.default_notification_title),
            listOf(
                spellingResHelper.getString(R.string.notification_pre_entry_opened,
                    it.workout?.title ?: "", it.club?.title ?: "")
            ),
            it.preEntryRealStartDate.millis,
            null,
            TaskStackBuilder.create(context)
                .addNextIntent(GroupScheduleActivity.createIntent(context, GroupScheduleArgsDto(it.club.id.toString())))
                .addNextIntent(getDesignScheduleDetailsIntent(context, it.id, it.club.id.toString()))
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        )
    }

    /**
     * The title is trimmed, so a missing room leaves no trailing space. A zero interval selects
     * the "class started" text, and any other value a "starts in" text with the duration spelled
     * out.
     */
    private fun getReminderForUpcoming(s: ScheduleItem, reminderBefore: Long) =
        ReminderNotification(
            s.id,
            "${s.workoutName} ${s.room?.title ?: ""}".trim(),
            listOf(
                if (reminderBefore == 0L)
                    context.getString(R.string.notification_class_started_text, s.workoutName, s.room?.title ?: "")
                else
                    context.getString(R.string.notification_before_class_text,
                        TimeUtils.getDurationPlurals(context, reminderBefore),
                        s.workoutName, s.room?.title ?: "")
            ),
            s.preEntryRealStartDate.millis,
            null,
            TaskStackBuilder.create(context)
                .addNextIntent(GroupScheduleActivity.createIntent(context, GroupScheduleArgsDto(s.club.id.toString())))
                .addNextIntent(getDesignScheduleDetailsIntent(context, s.id, s.club.id.toString()))
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            )

    /**
     * Personal reminders always use the fixed personal-class title. The date is realDate minus the
     * interval, and tapping opens the user's own schedule.
     */
    private fun getReminderFromPersonal(p: PersonalScheduleItem, reminderBefore: Long) =
        ReminderNotification(
            p.id.toString(),
            context.getString(R.string.notification_personal_class_title),
            listOf(
                if (reminderBefore == 0L)
                    context.getString(R.string.notification_personal_workout_started_text, p.trainer ?: "")
                else
                    context.getString(R.string.notification_before_personal_workout_text, TimeUtils.getDurationPlurals(context, reminderBefore), p.trainer ?: "")
            ),
            p.realDate.millis - reminderBefore,
            null,
            TaskStackBuilder.create(context)
                .addNextIntent(getDesignMyScheduleIntent(context))
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        )

    //endregion

    //region Server Notifications

    override fun setNotificationType(type: NotificationType) {
        // The server is updated first, and only after it emits is the local account setting
        // changed through flatMap. The result is not returned to the caller.
        serverApi.setNotificationType(type.restValue)
            .flatMap { accountLogic.setNotificationType(type) }
            .handleThreads()
            .subscribe(SimpleRxSubscriber())
    }

    override fun getServerNotifications(markAllRead: Boolean): Observable<List<UserNotificationModel>> {
        // Failed requests go through the retry closure, and any error that still reaches
        // onErrorResumeNext falls back to the cached database list. In that fallback case the
        // unread count is not recomputed.
        return serverApi.getUserNotifications()
            .retryWhen { NotificationLogicImplGetServerNotificationsClosure(it) }
            .map { handleServerResponse(it.isResourceModified, it.result, markAllRead) }
            .onErrorResumeNext { Observable.just(getServerNotificationsFromDb()) }
            .handleThreads()
    }

    private fun handleServerResponse(
        isResourceModified: Boolean,
        notifications: List<NotificationJson>,
        markRead: Boolean
    ): List<UserNotificationModel> {
        val models =
            if (isResourceModified)
                // A modified response replaces the cache. Otherwise the cached rows stand in for
                // the unchanged server list.
                saveServerNotifications(notifications)
            else
                getServerNotificationsFromDb()

        if (markRead) {
            LogHelper.i(TAG, "mark all notifications read")
            appPrefs.unreadNotificationsCount = 0
            // models is newest first, so its first id becomes the last-read marker. An empty list
            // stores 0.
            val topId = models.getOrNull(0)?.id ?: 0L
            Prefs.putLong(R.string.pref_server_notifications_last_read_id, topId)
            EventBus.getDefault().post(UnreadNotificationCountChangedEvent())
        } else {
            // count as unread the notifications listed before the last read one
            val topId = Prefs.getLong(R.string.pref_server_notifications_last_read_id)
            var unreadNotificationsCount = models.size
            var isTopIdPresent = false
            val notifications = models.filter {
                if (!isTopIdPresent && (it.id == topId)) {
                    isTopIdPresent = true
                }
                isTopIdPresent
            }
            unreadNotificationsCount -= notifications.size

            appPrefs.unreadNotificationsCount = unreadNotificationsCount
            EventBus.getDefault().post(UnreadNotificationCountChangedEvent())
        }
        return models
    }

    private fun getServerNotificationsFromDb(): List<UserNotificationModel> {
        return try {
            // Newest first by date. handleServerResponse relies on this order for the last-read
            // marker.
            db.userNotificationDao.queryBuilder()
                .orderBy("date", false)
                .query()
        } catch (ex: SQLException) {
            ex.printStackTrace()
            LogHelper.w(TAG, "Exception on getServerNotificationsFromDb", ex)
            crashReportingService.recordException(ex)
            emptyList()
        }
    }

    private fun saveServerNotifications(notifications: List<NotificationJson>) =
        DatabaseUtils.callInTransaction {
            db.clear(UserNotificationModel::class.java)
            DtoMapper.createUserNotificationModels(notifications)
                .onEach { db.userNotificationDao.create(it) }
                .sortedByDescending { it.date }
        }
    //endregion

}
