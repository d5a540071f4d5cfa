/*
 * Holds registration form state: a welcome-screen flag, the customer being entered and its scheme,
 * each with a default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme

data class RegistrationFormViewModel(
    val hasWelcomeScreenInfo : Boolean = false,
    val customer: Customer = Customer(),
    val scheme : CustomerScheme = CustomerScheme()
)
