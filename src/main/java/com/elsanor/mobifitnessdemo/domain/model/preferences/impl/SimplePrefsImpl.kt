/*
 * Gives preference classes JSON-backed object storage on top of a SharedPreferences instance and a
 * Gson converter, both supplied by the subclass. It also adds editor extensions that remove the
 * key when given null instead of storing a value.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.SharedPreferences
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.google.gson.Gson

/**
 * Preferences that keep their complex values as JSON strings.
 */
abstract class SimplePrefsImpl {

    protected abstract val sharedPreferences: SharedPreferences

    protected abstract val gsonConverter: Gson

    protected fun <T> getObject(key: String, clazz: Class<T>): T? {
        // A missing key and JSON that Gson cannot turn into clazz both end as null; parse failures
        // are only logged.
        val json = sharedPreferences.getString(key, null) ?: return null
        return try {
            gsonConverter.fromJson(json, clazz)
        } catch (e: Exception) {
            LogHelper.printStackTrace(e)
            null
        }
    }

    protected fun putObject(key: String, value: Any?) {
        sharedPreferences.edit().putString(key, convertToString(value)).apply()
    }

    /**
     * Null stays null, so putObject with null removes the key.
     */
    protected fun convertToString(value: Any?): String? = value?.let { gsonConverter.toJson(it) }
}

/**
 * Lets optional values round-trip: null removes the key, so a later read falls back to that read's
 * default.
 */
fun SharedPreferences.Editor.putIntNullable(key: String, value: Int?): SharedPreferences.Editor =
    if (value == null) remove(key) else putInt(key, value)

fun SharedPreferences.Editor.putLongNullable(key: String, value: Long?): SharedPreferences.Editor =
    if (value == null) remove(key) else putLong(key, value)

fun SharedPreferences.Editor.putBooleanNullable(key: String, value: Boolean?): SharedPreferences.Editor =
    if (value == null) remove(key) else putBoolean(key, value)
