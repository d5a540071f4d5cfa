/*
 * Keeps app-wide settings and counters in one private SharedPreferences file. Each property reads
 * its key with a fixed default and writes through apply, which updates the in-memory values at
 * once and saves to disk later. The notification id and the unread counter change inside methods
 * that lock the instance, so two such calls on one object never read the same value. The rate-me
 * dialog is gated by a dismissed flag and by the time of the last "later" choice. The stored
 * version code is used to detect installs and updates.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences
import com.elsanor.mobifitnessdemo.domain.model.entity.NotifyBeforeWorkoutTime
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import java.util.concurrent.TimeUnit

class AppPrefsImpl(context: Context) : AppPrefs {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    /**
     * Hands out ids from 1 upward, for example stored 5 returns 5 and stores 6. After
     * Int.MAX_VALUE is returned the stored value wraps to 1 instead of overflowing to a negative
     * number. Because apply changes the in-memory map immediately, the next call already sees the
     * new id.
     */
    @Synchronized
    override fun getAndIncrementNotificationId(): Int {
        val id = preferences.getInt(FIELD_NOTIFICATION_ID, 1)
        preferences.edit().putInt(FIELD_NOTIFICATION_ID, if (id == Int.MAX_VALUE) 1 else id + 1).apply()
        return id
    }

    /**
     * Milliseconds into the day; when unset it reads 72,000,000, which is 20 hours.
     */
    override var notifyAboutWorkoutTime: Long
        get() = preferences.getLong(FIELD_NOTIFY_ABOUT_WORKOUT_TIME, DEFAULT_NOTIFY_ABOUT_WORKOUT_TIME)
        set(value) = preferences.edit().putLong(FIELD_NOTIFY_ABOUT_WORKOUT_TIME, value).apply()

    override var notifyBeforeWorkoutInterval: Int
        get() = preferences.getInt(FIELD_NOTIFY_BEFORE_WORKOUT_INTERVAL, NotifyBeforeWorkoutTime.INTERVAL_TYPE_1_HOUR)
        set(value) = preferences.edit().putInt(FIELD_NOTIFY_BEFORE_WORKOUT_INTERVAL, value).apply()

    override var notifyAboutTomorrowWorkout: Int
        get() = preferences.getInt(FIELD_NOTIFY_ABOUT_TOMORROW_WORKOUT, 0)
        set(value) = preferences.edit().putInt(FIELD_NOTIFY_ABOUT_TOMORROW_WORKOUT, value).apply()

    /**
     * Reminders count as on until something stores false.
     */
    override var notifyAboutWorkoutEnabled: Boolean
        get() = preferences.getBoolean(FIELD_NOTIFY_ABOUT_WORKOUT_ENABLED, true)
        set(value) = preferences.edit().putBoolean(FIELD_NOTIFY_ABOUT_WORKOUT_ENABLED, value).apply()

    override var screenHeight: Int
        get() = preferences.getInt(FIELD_SCREEN_HEIGHT, 0)
        set(value) = preferences.edit().putInt(FIELD_SCREEN_HEIGHT, value).apply()

    override var unreadNotificationsCount: Int
        get() = preferences.getInt(FIELD_UNREAD_NOTIFICATIONS, 0)
        set(value) = preferences.edit().putInt(FIELD_UNREAD_NOTIFICATIONS, value.coerceAtLeast(0)).apply()

    override var ignorePostNotificationsPermissions: Boolean
        get() = preferences.getBoolean(FIELD_IGNORE_POST_NOTIFICATIONS, false)
        set(value) = preferences.edit().putBoolean(FIELD_IGNORE_POST_NOTIFICATIONS, value).apply()

    override var pointFitnessCard: String?
        get() = preferences.getString(FIELD_POINT_FITNESS_CARD, null)
        set(value) = preferences.edit().putString(FIELD_POINT_FITNESS_CARD, value).apply()

    override var isNoCache: Boolean
        get() = preferences.getBoolean(FIELD_NO_CACHE, false)
        set(value) = preferences.edit().putBoolean(FIELD_NO_CACHE, value).apply()

    /**
     * Stores the current wall-clock time when the user picks later, or 0 otherwise;
     * canShowRateMeDialog reads 0 as no pending delay.
     */
    override fun updateRateMeDialogShowLater(showLater: Boolean) {
        preferences.edit()
            .putLong(FIELD_RATE_ME_SHOW_LATER_AT, if (showLater) System.currentTimeMillis() else 0L)
            .apply()
    }

    override fun dismissRateMeDialogForever() {
        preferences.edit().putBoolean(FIELD_RATE_ME_DISMISSED, true).apply()
    }

    // Asked again some days after the user chose to be asked later
    override fun canShowRateMeDialog(): Boolean {
        // A permanent dismissal wins over any timestamp.
        if (preferences.getBoolean(FIELD_RATE_ME_DISMISSED, false)) return false
        val showLaterAt = preferences.getLong(FIELD_RATE_ME_SHOW_LATER_AT, 0L)
        // With the later-time set on day 0, this stays false until 604,800,000 ms (seven days)
        // have passed, then returns true from day 7 on.
        return showLaterAt == 0L || System.currentTimeMillis() - showLaterAt >= RATE_ME_DELAY
    }

    // Returns true when the stored version differs, i.e. the application was installed or updated
    override fun updateAppVersion(versionCode: Int): Boolean {
        // An unset version reads as 0, so the first call with a nonzero code returns true and
        // stores it; calling again with the same code returns false.
        if (preferences.getInt(FIELD_APP_VERSION, 0) == versionCode) return false
        preferences.edit().putInt(FIELD_APP_VERSION, versionCode).apply()
        return true
    }

    /**
     * Locks the same instance as getAndIncrementNotificationId; the write goes through the
     * property setter, so the clamp at 0 still applies.
     */
    @Synchronized
    override fun incrementUnreadNotificationsCount() {
        unreadNotificationsCount += 1
    }

    companion object {
        /**
         * Key and file names are what previous runs saved under; renaming one makes the stored
         * value unreachable and its default returns.
         */
        private const val STORAGE_NAME = "app_preferences"
        private const val FIELD_NOTIFICATION_ID = "notificationId"
        private const val FIELD_NOTIFY_ABOUT_WORKOUT_TIME = "notifyAboutWorkoutTime"
        private const val FIELD_NOTIFY_BEFORE_WORKOUT_INTERVAL = "notifyBeforeWorkoutInterval"
        private const val FIELD_NOTIFY_ABOUT_TOMORROW_WORKOUT = "notifyAboutTomorrowWorkout"
        private const val FIELD_NOTIFY_ABOUT_WORKOUT_ENABLED = "notifyAboutWorkoutEnabled"
        private const val FIELD_SCREEN_HEIGHT = "screenHeight"
        private const val FIELD_UNREAD_NOTIFICATIONS = "unreadNotificationsCount"
        private const val FIELD_IGNORE_POST_NOTIFICATIONS = "ignorePostNotificationsPermissions"
        private const val FIELD_POINT_FITNESS_CARD = "pointFitnessCard"
        private const val FIELD_NO_CACHE = "noCache"
        private const val FIELD_RATE_ME_SHOW_LATER_AT = "rateMeShowLaterAt"
        private const val FIELD_RATE_ME_DISMISSED = "rateMeDismissed"
        private const val FIELD_APP_VERSION = "appVersion"

        // time of day, 20:00
        private val DEFAULT_NOTIFY_ABOUT_WORKOUT_TIME = TimeUnit.HOURS.toMillis(20)
        /**
         * Minimum wait after a later choice before the dialog may show again.
         */
        private val RATE_ME_DELAY = TimeUnit.DAYS.toMillis(7)
    }
}
