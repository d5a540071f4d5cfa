/*
 * SMS confirmation result, registration flag, card and new access token, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ConfirmSmsResponseJson(
    val result: String? = null,
    val registrationNeeded: Boolean? = null,
    val card: String? = null,
    val newAccessToken: String? = null,
)
