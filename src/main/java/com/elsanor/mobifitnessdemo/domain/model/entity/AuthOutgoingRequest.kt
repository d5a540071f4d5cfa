/*
 * Outgoing auth request data; every field defaults to an empty string.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

data class AuthOutgoingRequest(
    val requestId: String = "",
    val method: String = "",
    val outgoingId: String = "",
    val link: String = ""
)
