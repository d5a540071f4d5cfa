/*
 * Describes which customer-profile fields are configured: fourteen named CustomerField entries,
 * plus Settings holding a minimum age. Each field has a pair of queries. The enabled query reads
 * the field's own enabled flag. The required query combines that flag with the field's required
 * flag. Every constructor argument has a default, so an instance can be built from partial data or
 * from nothing, and EMPTY is that all-default case.
 */
package com.elsanor.mobifitnessdemo.database

data class CustomerScheme(
    val fields: Fields = Fields(),
    val settings: Settings = Settings()
) {
    /**
     * Enabled queries return the field's isEnabled flag as is and ignore isRequired.
     */
    fun isFirstNameEnabled() = fields.firstName.isEnabled
    fun isLastNameEnabled() = fields.lastName.isEnabled
    fun isMiddleNameEnabled() = fields.middleName.isEnabled
    fun isGenderEnabled() = fields.gender.isEnabled
    fun isBirthdayEnabled() = fields.birthday.isEnabled
    fun isCardEnabled() = fields.card.isEnabled

    /**
     * Required holds only when the field is both enabled and marked required. For example,
     * isEnabled false with isRequired true gives false, so a disabled field never reports itself
     * as required.
     */
    fun isFirstNameRequired() = fields.firstName.isEnabled && fields.firstName.isRequired
    fun isLastNameRequired() = fields.lastName.isEnabled && fields.lastName.isRequired
    fun isMiddleNameRequired() = fields.middleName.isEnabled && fields.middleName.isRequired
    fun isGenderRequired() = fields.gender.isEnabled && fields.gender.isRequired
    fun isBirthdayRequired() = fields.birthday.isEnabled && fields.birthday.isRequired
    fun isCardRequired() = fields.card.isEnabled && fields.card.isRequired

    /**
     * The remaining fields repeat the same pairing: enabled reads one flag, required ANDs both.
     */
    fun isEmailEnabled() = fields.email.isEnabled
    fun isEmailRequired() = fields.email.isEnabled && fields.email.isRequired

    fun isPassportNumberEnabled() = fields.passportNumber.isEnabled
    fun isPassportNumberRequired() = fields.passportNumber.isEnabled && fields.passportNumber.isRequired

    fun isPassportDateEnabled() = fields.passportDate.isEnabled
    fun isPassportDateRequired() = fields.passportDate.isEnabled && fields.passportDate.isRequired

    fun isResidencePlaceEnabled() = fields.residencePlace.isEnabled
    fun isResidencePlaceRequired() = fields.residencePlace.isEnabled && fields.residencePlace.isRequired

    fun isAdditionalPhoneEnabled() = fields.additionalPhone.isEnabled
    fun isAdditionalPhoneRequired() = fields.additionalPhone.isEnabled && fields.additionalPhone.isRequired

    fun isCarNumberEnabled() = fields.carNumber.isEnabled
    fun isCarNumberRequired() = fields.carNumber.isEnabled && fields.carNumber.isRequired

    fun isPassportPlaceEnabled() = fields.passportPlace.isEnabled
    fun isPassportPlaceRequired() = fields.passportPlace.isEnabled && fields.passportPlace.isRequired

    fun isPromoCodeEnabled() = fields.promoCode.isEnabled
    fun isPromoCodeRequired() = fields.promoCode.isEnabled && fields.promoCode.isRequired

    /**
     * Each entry defaults to a new CustomerField(), so any field left out at construction takes
     * that default configuration.
     */
    data class Fields(
        val firstName: CustomerField = CustomerField(),
        val lastName: CustomerField = CustomerField(),
        val middleName: CustomerField = CustomerField(),
        val gender: CustomerField = CustomerField(),
        val birthday: CustomerField = CustomerField(),
        val card: CustomerField = CustomerField(),
        val email: CustomerField = CustomerField(),
        val passportNumber: CustomerField = CustomerField(),
        val passportDate: CustomerField = CustomerField(),
        val passportPlace: CustomerField = CustomerField(),
        val residencePlace: CustomerField = CustomerField(),
        val additionalPhone: CustomerField = CustomerField(),
        val carNumber: CustomerField = CustomerField(),
        val promoCode: CustomerField = CustomerField()
    )

    /**
     * minAge defaults to 0 when no value is supplied.
     */
    data class Settings(
        val minAge: Int = 0
    )

    companion object {
        /**
         * EMPTY is one shared instance made only from defaults: a default Fields and a Settings
         * with minAge 0.
         */
        val EMPTY = CustomerScheme()
    }
}
