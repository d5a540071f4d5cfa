/*
 * Holds an auth reply's result, registration flag and new access token, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class OutgoingAuthResultJson(
    val result: String? = null,
    val registrationNeeded: Boolean? = null,
    val newAccessToken: String? = null
)
