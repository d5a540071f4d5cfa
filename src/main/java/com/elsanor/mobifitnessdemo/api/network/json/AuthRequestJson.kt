/*
 * Holds an authorization request's id, method, outgoing id and link, all optional.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AuthRequestJson(
    val requestId: String? = null,
    val method: String? = null,
    val outgoingId: String? = null,
    val link: String? = null,
)
