/*
 * Phone number and SMS code sent for confirmation, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ConfirmSmsCodeJson(
    val phone: String? = null,
    val code: String? = null,
)
