/*
 * Immutable authentication screen state, with a shared all-defaults instance that emptiness checks
 * compare against.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.PhoneMask
import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes

data class AuthViewModel(
    val state: String = STATE_PREPARE,
    val isLoading: Boolean = false,
    val authTypes: AuthTypes = AuthTypes(),

    // sign up
    val registrationUrl: String = "",
    val loyaltyRulesUrl: String = "",
    val rulesAccepted: Boolean = false,
    val clubTitle: String = "",
    val isSingleClub: Boolean = false,

    // phone mask
    val phoneMask: PhoneMask = PhoneMask(""),
    val isPhonePatternChanged: Boolean = true
) {

    companion object {
        const val STATE_PREPARE = "state_prepare"
        const val STATE_FORM_INGOING = "state_form_ingoing"
        const val STATE_FORM_OUTGOING = "state_form_outgoing"
        const val STATE_NO_VARIANTS = "state_no_variants"

        val EMPTY = AuthViewModel()
    }

    /**
     * Data-class equality compares every field, so a value counts as empty only when each field
     * equals its default, including state STATE_PREPARE and isPhonePatternChanged true.
     */
    val isEmpty: Boolean get() = this == EMPTY
}
