/*
 * Immutable pair of enabled and required flags for one profile field; equals and hashCode compare
 * both flags, so two (true, false) instances act as one map key.
 */
package com.elsanor.mobifitnessdemo.database

/**
 * Setting of one customer profile field
 */
class CustomerField(enabled: Boolean = false, required: Boolean = false) {

    val isEnabled: Boolean = enabled

    val isRequired: Boolean = required

    override fun equals(other: Any?): Boolean =
        this === other || (other is CustomerField && isEnabled == other.isEnabled && isRequired == other.isRequired)

    override fun hashCode(): Int = 31 * isEnabled.hashCode() + isRequired.hashCode()

    override fun toString(): String = "CustomerField(isEnabled=$isEnabled, isRequired=$isRequired)"
}
