/*
 * Declares read access to the stored default club, including its phone, title, city and time zone.
 * It also holds a single-club flag and one call that replaces the stored club.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import com.elsanor.mobifitnessdemo.database.Club

import org.joda.time.DateTimeZone

interface ClubPrefs {
    var singleClubFlag: Boolean
    val isDefaultClubSet: Boolean
    val isBalanceReplenishmentEnabled: Boolean
    val integration: String?
    val id: Long
    val phone: String?
    val registrationUrl: String?
    val title: String?
    val city: String?
    val timeZoneMillisOffset: Int
    val dateTimeZone: DateTimeZone?
    val prolongationAction :String?
    fun updateDefaultClub(club: Club)
}
