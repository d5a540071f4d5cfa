/*
 * Stores the list of sign-in methods, the chosen method and a bot description in a private
 * SharedPreferences file, converting objects to JSON through the base class helpers. Setting the
 * chosen method or the method list also saves the current time, so callers can tell how old each
 * cached value is. Values that are missing or fail to parse read back as null.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes
import com.elsanor.mobifitnessdemo.domain.model.preferences.AuthPrefs
import com.google.gson.Gson

class AuthPrefsImpl(context: Context) : SimplePrefsImpl(), AuthPrefs {

    override val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    override val gsonConverter: Gson = Gson()

    override var selectedType: String?
        get() = sharedPreferences.getString(FIELD_SELECTED_TYPE, null)
        set(value) {
            // Value and time go into one edit, so they are saved together.
            sharedPreferences.edit()
                .putString(FIELD_SELECTED_TYPE, value)
                .putLong(FIELD_SELECTED_UPDATED_AT, System.currentTimeMillis())
                .apply()
        }

    override val selectedUpdatedAt: Long
        get() = sharedPreferences.getLong(FIELD_SELECTED_UPDATED_AT, 0L)

    override var telegramBot: AuthTypes.TelegramBot?
        get() = getObject(FIELD_TELEGRAM_BOT, AuthTypes.TelegramBot::class.java)
        set(value) = putObject(FIELD_TELEGRAM_BOT, value)

    override var types: AuthTypes?
        get() = getObject(FIELD_TYPES, AuthTypes::class.java)
        set(value) {
            // A null list removes the stored JSON, since putString with null acts as remove, yet
            // the timestamp is still refreshed.
            sharedPreferences.edit()
                .putString(FIELD_TYPES, convertToString(value))
                .putLong(FIELD_TYPES_UPDATED_AT, System.currentTimeMillis())
                .apply()
        }

    override val typesUpdatedAt: Long
        get() = sharedPreferences.getLong(FIELD_TYPES_UPDATED_AT, 0L)

    companion object {
        private const val STORAGE_NAME = "auth_preferences"
        private const val FIELD_SELECTED_TYPE = "selectedType"
        private const val FIELD_SELECTED_UPDATED_AT = "selectedUpdatedAt"
        private const val FIELD_TELEGRAM_BOT = "telegramBot"
        private const val FIELD_TYPES = "types"
        private const val FIELD_TYPES_UPDATED_AT = "typesUpdatedAt"
    }
}
