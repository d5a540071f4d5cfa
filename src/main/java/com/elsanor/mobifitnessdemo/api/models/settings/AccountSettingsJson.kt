/*
 * Models the account settings JSON as Kotlin data classes that Gson fills by field name.
 * AccountSettingsJson is the top level, holding the customer, balance, club, status and related
 * lists. Its nested classes describe the customer profile, cards, linked relations with their
 * permissions, and events awaiting a rating. Every property is nullable with a default, so a
 * missing key leaves null (or 0 for notificationsType) instead of failing the parse.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

import com.google.gson.annotations.SerializedName
import com.elsanor.mobifitnessdemo.api.network.json.ReferralCodeJson

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson uses, and defaults survive missing keys. An explicit JSON null still overrides the 0 of
 * notificationsType.
 */
data class AccountSettingsJson(
    val customer: CustomerInfoJson? = null,
    val balance: BalanceJson? = null,
    val countryId: Long? = null,
    val club: ClubSimple? = null,
    val card: String? = null,
    val editAllowed: Boolean? = null,
    val phone: String? = null,
    val status: StatusJson? = null,
    val locale: String? = null,
    val eventsToRate: List<EventRatingJson>? = null,
    val notificationsType: Int? = 0,
    val relations: List<CustomerRelationJson>? = null,
    val showBonusRankInApi: Boolean? = null
) {

    /* -------- nested types -------- */

    data class ClubSimple(
        val id: Long? = null,
        val title: String? = null,
        val timezone: String? = null,
        val externalId: String? = null,
        val externalBaseId: String? = null,
        @SerializedName("barCodeType") val barcodeType: String? = null
    )

    data class CustomerCardJson(
        val card: String? = null,
        val factoryCard: String? = null
    )

    /**
     * The customer's cards and referral codes arrive as nested arrays, with each element mapped to
     * CustomerCardJson or ReferralCodeJson.
     */
    data class CustomerInfoJson(
        val id: String? = null,
        val phone: String? = null,
        val login: String? = null,
        val promoCode: String? = null,
        val promoCodeImage: String? = null,
        val customerHash: String? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val middleName: String? = null,
        val email: String? = null,
        val gender: Int? = null,
        val birthday: String? = null,
        val accountBalance: Float? = null,
        val externalClientID: String? = null,
        val externalStatus: String? = null,
        val passportSeries: String? = null,
        val passportNumber: String? = null,
        val passportDate: String? = null,
        val passportPlace: String? = null,
        val residencePlace: String? = null,
        val carNumber: String? = null,
        val additionalPhone: String? = null,
        val customerCards: List<CustomerCardJson>? = null,
        val temporaryPass: Boolean? = null,
        val referralCodes: List<ReferralCodeJson>? = null
    )

    data class CustomerPermissionJson(
        val title: String? = null,
        val name: String? = null,
        val value: Boolean? = null
    )

    /**
     * A linked customer reuses ClubSimple for its club. debt is typed as Number, so both whole and
     * fractional values parse without fixing a concrete numeric type.
     */
    data class CustomerRelationJson(
        val id: String? = null,
        val club: ClubSimple? = null,
        val photo: String? = null,
        val fullName: String? = null,
        val firstName: String? = null,
        val middleName: String? = null,
        val lastName: String? = null,
        val relationship: String? = null,
        val debt: Number? = null,
        val permissions: List<CustomerPermissionJson>? = null
    )

    /**
     * Each entry is one event the customer can rate, and startDate stays the raw string from the
     * payload.
     */
    data class EventRatingJson(
        val eventId: String? = null,
        val title: String? = null,
        val trainerId: String? = null,
        val trainerTitle: String? = null,
        val startDate: String? = null
    )
}
