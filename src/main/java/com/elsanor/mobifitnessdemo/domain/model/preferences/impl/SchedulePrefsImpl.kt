/*
 * Stores schedule update timestamps in a private SharedPreferences file, one key per schedule key,
 * and writes them asynchronously with apply().
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.elsanor.mobifitnessdemo.domain.model.preferences.SchedulePrefs

class SchedulePrefsImpl(context: Context) : SimplePrefsImpl(), SchedulePrefs {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Prefixes the key to keep these entries apart from others in the file. For example, "abc"
     * becomes "cache:abc".
     */
    private fun getCacheKey(classId: String): String {
        return "$PREF_PREFIX_CACHE_TIMESTAMP:$classId"
    }

    override val sharedPreferences: SharedPreferences
        get() = preferences

    override val gsonConverter: Gson
        get() = gson

    /**
     * Returns 0 when no timestamp has been stored for the key.
     */
    override fun getLastScheduleUpdateTimestamp(key: String) =
        preferences.getLong(getCacheKey(key), 0L)

    override fun setLastScheduleUpdateTimestamp(key: String, timestamp: Long) {
        preferences.edit().putLong(getCacheKey(key), timestamp).apply()
    }


    /**
     * Removes every key in this file, not only the timestamps.
     */
    override fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val STORAGE_NAME = "schedule_preferences"
        private const val PREF_PREFIX_CACHE_TIMESTAMP = "cache"
    }
}
