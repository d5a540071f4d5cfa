/*
 * Checks that workout reminders are scheduled only for classes the customer booked. Schedule items
 * go into a fresh database, and NotificationLogicImpl turns them into reminders, kept as JSON in
 * Prefs, plus an alarm aimed at AlarmReceiver. setUp makes the Rx schedulers immediate so the
 * logic finishes before the assertions, and tearDown resets them. Collaborators the logic is not
 * expected to use are proxies that throw on any call.
 */
package com.elsanor.mobifitnessdemo.android.receiver

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.api.dto.ReminderInfo
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.database.DatabaseHelper
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.entity.NotifyBeforeWorkoutTime
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.NotificationLogicImpl
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.android.plugins.RxAndroidPlugins
import rx.android.plugins.RxAndroidSchedulersHook
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkoutRemindersTest {

    /**
     * A getter, so each use reads the application Robolectric made for the current test instead of
     * one captured when the instance was built.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var db: DatabaseHelper

    @Before
    fun setUp() {
        // Any IO or main-thread scheduling in the logic then runs inline, so
        // scheduleReminderNotifications has done its work when it returns.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        RxAndroidPlugins.getInstance().registerSchedulersHook(object : RxAndroidSchedulersHook() {
            override fun getMainThreadScheduler() = Schedulers.immediate()
        })
        Prefs.init(context)
        // Clears the helper's static singleton by reflection, so getInstance opens a database for
        // this test's context rather than returning one left from an earlier test.
        DatabaseHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        db = DatabaseHelper.getInstance(context)
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        RxAndroidPlugins.getInstance().reset()
        db.close()
    }

    @Test
    fun remindersAreScheduledForBookedClassesOnly() {
        val club = Club().apply { id = 1L }
        db.clubDao.create(club)
        // Three days ahead, so a one-hour reminder still lies in the future for every item.
        val classTime = System.currentTimeMillis() + 3 * DAY
        db.scheduleItemDao.create(scheduleItem("booked", club, classTime, booked = true))
        db.scheduleItemDao.create(scheduleItem("booked-later", club, classTime + DAY, booked = true))
        // Same time as the first booked item but not booked; it must be left out even though its
        // time matches.
        db.scheduleItemDao.create(scheduleItem("not-booked", club, classTime, booked = false))

        notificationLogic(NotifyBeforeWorkoutTime.INTERVAL_TYPE_1_HOUR).scheduleReminderNotifications()

        val reminders: List<ReminderInfo> = Gson().fromJson(
            Prefs.getString(R.string.pref_notification_reminder_info_list),
            object : TypeToken<List<ReminderInfo>>() {}.type
        )
        // The expected order puts the earlier booked class first and the one a day later second.
        assertEquals(listOf("booked", "booked-later"), reminders.map { it.id })

        // The alarm that goes off next must fire at the first reminder's notify date and carry an
        // intent for AlarmReceiver.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(reminders[0].notifyDate, alarm.triggerAtTime)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component?.className)
    }

    private fun scheduleItem(id: String, club: Club, time: Long, booked: Boolean) = ScheduleItem().apply {
        this.id = id
        this.club = club
        date = time
        actualDate = time
        isUserItem = booked
    }

    /**
     * Only two answers are wired: the reminder interval from AppPrefs and pre-entry switched off
     * in FranchisePrefs. Any other call on these fakes throws, so the test fails if the logic
     * needs more than that.
     */
    private fun notificationLogic(notifyBeforeInterval: Int) = NotificationLogicImpl(
        context,
        fake(ServerApi::class.java),
        fake(ClubPrefs::class.java),
        fake(AppPrefs::class.java) { name -> if (name == "getNotifyBeforeWorkoutInterval") notifyBeforeInterval else null },
        fake(FranchisePrefs::class.java) { name -> if (name == "isPreEntryEnabled") false else null },
        fake(SpellingResHelper::class.java),
        fake(AccountLogic::class.java),
        object : CrashReportingService {
            override fun setup() = Unit
            // Turns any exception the logic would report into a test failure instead of a silent
            // record.
            override fun recordException(t: Throwable) = throw AssertionError(t)
            override fun setRemoteUserPropertyKey(key: String, value: Any) = Unit
        }
    )

    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>, answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            answer(method.name) ?: throw UnsupportedOperationException(method.name)
        } as T

    private companion object {
        /**
         * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
