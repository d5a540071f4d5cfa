/*
 * Groups mutable account fields that all default to null, so a caller can fill in only the ones it
 * means to set.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AccountUpdateJson(
    var card: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var middleName: String? = null,
    var lastName: String? = null,
    var birthday: String? = null,
    var gender: Int? = null,
    var passportSeries: String? = null,
    var passportNumber: String? = null,
    var passportDate: String? = null,
    var passportPlace: String? = null,
    var residencePlace: String? = null,
    var additionalPhone: String? = null,
    var carNumber: String? = null,
    var promoCode: String? = null,
    var referralCodes: List<ReferralCodeJson>? = null
)
