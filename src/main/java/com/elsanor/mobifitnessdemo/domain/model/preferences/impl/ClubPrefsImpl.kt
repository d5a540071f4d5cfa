/*
 * Stores the default club as individual SharedPreferences keys and reads each property straight
 * from storage on every access. updateDefaultClub overwrites the club fields in a single edit. The
 * single-club flag is stored beside them but is never touched by that update. A missing key falls
 * back to a default: 0 for the id and the offset, false for booleans, and null for strings.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences.impl

import android.content.Context
import android.content.SharedPreferences

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs

import org.joda.time.DateTimeZone

class ClubPrefsImpl(context: Context) : ClubPrefs {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    /**
     * apply() updates memory at once and writes to disk in the background, so the next read
     * already sees the new value.
     */
    override var singleClubFlag: Boolean
        get() = preferences.getBoolean(PREF_SINGLE_CLUB, false)
        set(flag) {
            preferences.edit().putBoolean(PREF_SINGLE_CLUB, flag).apply()
        }

    /**
     * A club whose stored id is 0 cannot be told apart from no club at all.
     */
    override val isDefaultClubSet: Boolean
        get() = id != DEFAULT_ID

    override val id: Long
        get() = preferences.getLong(FIELD_ID, DEFAULT_ID)

    override val isBalanceReplenishmentEnabled: Boolean
        get() = preferences.getBoolean(FIELD_BALANCE_REPLENISHMENT, false)

    override val phone: String?
        get() = preferences.getString(FIELD_PHONE, null)

    override val integration: String?
        get() = preferences.getString(FIELD_INTEGRATION, null)

    override val registrationUrl: String?
        get() = preferences.getString(FIELD_REGISTRATION_URL, null)

    override val title: String?
        get() = preferences.getString(FIELD_TITLE, null)

    override val city: String?
        get() = preferences.getString(FIELD_CITY, null)

    override val timeZoneMillisOffset: Int
        get() = preferences.getInt(FIELD_TIMEZONE_OFFSET, 0)

    /**
     * Built from the same stored milliseconds as timeZoneMillisOffset. For example, 10800000 gives
     * a fixed +03:00 zone, and a missing key gives 0, which is UTC.
     */
    override val dateTimeZone: DateTimeZone
        get() = DateTimeZone.forOffsetMillis(preferences.getInt(FIELD_TIMEZONE_OFFSET, 0))
    override val prolongationAction: String?
    get()  =   preferences.getString(FIELD_PROLONGATION_ACTION,null)

    override fun updateDefaultClub(club: Club) {
        // All fields are written in one editor and committed by one apply(), so readers never see
        // half of one club and half of another. Passing null to putString removes that key, so a
        // club without a phone clears the previous club's phone.
        preferences.edit().apply {
            putLongNullable(FIELD_ID, club.id)
            putBooleanNullable(FIELD_BALANCE_REPLENISHMENT, club.isBalanceReplenishEnabled)
            putString(FIELD_PHONE, club.phone)
            putString(FIELD_INTEGRATION, club.integration)
            putString(FIELD_REGISTRATION_URL, club.registrationUrl)
            putString(FIELD_TITLE, club.title)
            putIntNullable(FIELD_TIMEZONE_OFFSET, club.timeZone)
            putString(FIELD_PROLONGATION_ACTION, club.prolongationAction)
            putString(FIELD_CITY, club.city)

        }.apply()
    }

    companion object {

        private const val STORAGE_NAME = "club_preferences"

        private const val PREF_SINGLE_CLUB = "singleClubFlag"

        private const val FIELD_ID = "id"
        private const val FIELD_BALANCE_REPLENISHMENT = "isBalanceReplenishmentEnabled"
        private const val FIELD_PHONE = "phone"
        private const val FIELD_INTEGRATION = "integration"
        private const val FIELD_REGISTRATION_URL = "registrationUrl"
        private const val FIELD_TITLE = "title"
        private const val FIELD_CITY = "city"
        private const val FIELD_TIMEZONE_OFFSET = "timeZone"
        private const val FIELD_PROLONGATION_ACTION="prolongationAction"

        private const val DEFAULT_ID = 0L
    }
}
