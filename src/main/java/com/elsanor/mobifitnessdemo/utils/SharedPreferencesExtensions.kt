package com.elsanor.mobifitnessdemo.utils

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Object kept as JSON under [key], or null when absent or unreadable
 */
fun <T> SharedPreferences.getObject(gson: Gson, key: String, cls: Class<T>): T? {
    val json = getString(key, null) ?: return null
    return try {
        gson.fromJson(json, cls)
    } catch (e: JsonParseException) {
        LogHelper.printStackTrace(e)
        null
    }
}

/**
 * Keeps [value] as JSON under [key] (removes the key for null); [commit] writes synchronously
 */
@SuppressLint("ApplySharedPref")
fun SharedPreferences.putObject(gson: Gson, key: String, value: Any?, commit: Boolean = false) {
    val editor = edit()
    if (value == null) editor.remove(key) else editor.putString(key, gson.toJson(value))
    if (commit) editor.commit() else editor.apply()
}
