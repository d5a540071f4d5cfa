/*
 * Holds the state of the purchase recipient screen, with a phone mask, a loading flag, navigation
 * keys and the recipient's entered fields.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.PhoneMask

data class PurchaseRecipientViewModel(
        val phoneMask: PhoneMask = PhoneMask(""),
        val isLoading: Boolean = false) {

    companion object {
        val EMPTY = PurchaseRecipientViewModel()

        /**
         * These navigation keys are plain strings, so consumers match them by value.
         */
        const val NAV_FINISH_SUCCESS = "nav_finish_success"
        const val NAV_FINISH_CANCEL = "nav_finish_cancel"
        const val NAV_PAYMENT = "nav_payment"
    }

    /**
     * Every field defaults to empty, so an untouched form equals Input().
     */
    data class Input(val name: String = "",
                     val email: String = "",
                     val phone: String = "")
}
