/*
 * Carries two optional strings, phone and type, both null by default.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AccountRecoveryJson(
    val phone: String? = null,
    val type: String? = null
)
