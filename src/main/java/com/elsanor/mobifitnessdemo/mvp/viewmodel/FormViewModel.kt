/*
 * Immutable customer form data made of name, card, email and phone strings plus a phone mask;
 * EMPTY holds blank strings and PhoneMask.empty.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.PhoneMask

data class FormViewModel(
    val customer: Customer = Customer(),
    val phoneMask: PhoneMask = PhoneMask.empty
) {

    data class Customer(
        val name: String = "",
        val card: String = "",
        val email: String = "",
        val phone: String = ""
    )

    companion object {
        val EMPTY = FormViewModel()
    }
}
