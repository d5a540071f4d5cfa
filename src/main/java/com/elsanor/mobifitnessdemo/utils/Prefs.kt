/*
 * Wraps the default SharedPreferences of the application context; init must run before any other
 * call, since the lateinit fields throw until then. Most keys are string resources resolved on
 * each call, and objects are stored as JSON through Gson. Writes use apply, which updates memory
 * at once and saves to disk in the background.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import android.preference.PreferenceManager
import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.google.gson.Gson

/**
 * Application-wide preferences kept under the keys of string resources
 */
object Prefs {

    /**
     * Per-club trainer filter key; for example, club 42 uses "trainer_filter_42".
     */
    private const val TRAINER_FILTER_KEY_PREFIX = "trainer_filter_"

    private lateinit var context: Context
    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    @JvmStatic
    fun init(context: Context) {
        // Only the application context is kept, so no Activity is held by this singleton.
        this.context = context.applicationContext
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context)
    }

    /**
     * A changed string resource changes the key, leaving values under the old key unread.
     */
    private fun key(@StringRes keyRes: Int): String = context.getString(keyRes)

    /**
     * Reading a key stored with another type throws ClassCastException; the same holds for the
     * other typed getters.
     */
    @JvmStatic
    @JvmOverloads
    fun getBoolean(@StringRes keyRes: Int, defaultValue: Boolean = false): Boolean =
        preferences.getBoolean(key(keyRes), defaultValue)

    @JvmStatic
    @JvmOverloads
    fun getString(@StringRes keyRes: Int, defaultValue: String? = null): String? =
        preferences.getString(key(keyRes), defaultValue)

    /**
     * A null value removes the key, as SharedPreferences treats putString with null.
     */
    @JvmStatic
    fun putString(@StringRes keyRes: Int, value: String?) {
        preferences.edit().putString(key(keyRes), value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(@StringRes keyRes: Int, defaultValue: Int = 0): Int =
        preferences.getInt(key(keyRes), defaultValue)

    @JvmStatic
    fun putInt(@StringRes keyRes: Int, value: Int) {
        preferences.edit().putInt(key(keyRes), value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getLong(@StringRes keyRes: Int, defaultValue: Long = 0L): Long =
        preferences.getLong(key(keyRes), defaultValue)

    @JvmStatic
    fun putLong(@StringRes keyRes: Int, value: Long) {
        preferences.edit().putLong(key(keyRes), value).apply()
    }

    @JvmStatic
    fun remove(@StringRes keyRes: Int) {
        preferences.edit().remove(key(keyRes)).apply()
    }

    /**
     * Object kept as JSON, or null when absent or unreadable
     */
    @JvmStatic
    fun <T> getObject(@StringRes keyRes: Int, cls: Class<T>): T? =
        preferences.getObject(gson, key(keyRes), cls)

    @JvmStatic
    fun putObject(@StringRes keyRes: Int, value: Any?) {
        preferences.putObject(gson, key(keyRes), value)
    }

    /**
     * Workout types chosen in the trainers filter of the club, or null when the filter was never saved
     */
    @JvmStatic
    fun getTrainerFilter(clubId: Long): TrainerFilter? =
        preferences.getObject(gson, TRAINER_FILTER_KEY_PREFIX + clubId, TrainerFilter::class.java)

    /**
     * Filters are kept per club under a key built from clubId, not from a string resource.
     */
    @JvmStatic
    fun putTrainerFilter(clubId: Long, filter: TrainerFilter?) {
        preferences.putObject(gson, TRAINER_FILTER_KEY_PREFIX + clubId, filter)
    }
}
