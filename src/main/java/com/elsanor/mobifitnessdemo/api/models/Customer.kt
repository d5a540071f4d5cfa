/*
 * Holds a customer's profile, cards and referral codes as a mutable data class with empty-string,
 * NONE and empty-list defaults, and derives card numbers and login state from those fields.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.domain.model.dto.ReferralCode
import java.util.Locale

data class Customer(
    var id: String = "",
    var login: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var middleName: String = "",
    var birthday: String = "",
    var gender: Gender = Gender.NONE,
    var email: String = "",
    var customerHash: String = "",
    var promoCode: String = "",
    var promoCodeImage: String = "",
    var phone: String = "",
    var notificationType: NotificationType = NotificationType.USER_SCHEDULE,
    var externalClientID: String = "",
    var externalStatus: ExternalStatus = ExternalStatus.NONE,
    var accountBalance: Float = 0f,
    var passportSeries: String = "",
    var passportNumber: String = "",
    var passportDate: String = "",
    var passportPlace: String = "",
    var residencePlace: String = "",
    var carNumber: String = "",
    var additionalPhone: String = "",
    var customerCards: List<CustomerCard> = listOf(),
    var temporaryPass: Boolean = false,
    var referralCodes: List<ReferralCode> = listOf()
) {

    companion object {
        /**
         * Matching ignores case by lowercasing in the default locale: "Not Active" gives
         * NOT_ACTIVE, null gives NONE, and any other text such as "pending" gives NOT_FOUND.
         */
        fun getStatusForString(value: String?) = when (value?.lowercase(Locale.getDefault())) {
            "active" -> ExternalStatus.ACTIVE
            "not active" -> ExternalStatus.NOT_ACTIVE
            null -> ExternalStatus.NONE
            else -> ExternalStatus.NOT_FOUND
        }
    }

    /**
     * Both card fields are read from the first card once, when the object is built. An empty list
     * gives "", and later reassigning customerCards leaves them unchanged.
     */
    var primaryCard = customerCards.firstOrNull()?.card ?: ""
    var factoryCard = customerCards.firstOrNull()?.factoryCard ?: ""

    /**
     * A default-built customer has an empty login, so it counts as logged out.
     */
    fun isLoggedIn(): Boolean = login.isNotBlank()

    enum class ExternalStatus {
        NONE, NOT_FOUND, NOT_ACTIVE, ACTIVE
    }

    enum class Gender {
        NONE, MALE, FEMALE
    }
}
