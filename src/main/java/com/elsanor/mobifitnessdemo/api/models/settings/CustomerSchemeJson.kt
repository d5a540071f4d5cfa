/*
 * Holds the enabled and required settings for each customer profile field, one CustomerFieldJson
 * per field, and any field left unset stays null.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class CustomerSchemeJson(
    val firstName: CustomerFieldJson? = null,
    val lastName: CustomerFieldJson? = null,
    val middleName: CustomerFieldJson? = null,
    val gender: CustomerFieldJson? = null,
    val birthday: CustomerFieldJson? = null,
    val card: CustomerFieldJson? = null,
    val email: CustomerFieldJson? = null,
    val passportNumber: CustomerFieldJson? = null,
    val passportDate: CustomerFieldJson? = null,
    val passportPlace: CustomerFieldJson? = null,
    val residencePlace: CustomerFieldJson? = null,
    val additionalPhone: CustomerFieldJson? = null,
    val carNumber: CustomerFieldJson? = null,
    val promoCode: CustomerFieldJson? = null
) {
    /**
     * Both flags are nullable and default to false; age is kept as a string and is null when
     * absent.
     */
    data class CustomerFieldJson(
        val enabled: Boolean? = false,
        val required: Boolean? = false,
        val age: String? = null
    )
}
