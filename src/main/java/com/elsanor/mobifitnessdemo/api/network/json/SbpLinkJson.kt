/*
 * JSON model holding a deep link and a fallback URL, both null by default.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SbpLinkJson(
    val deepLink: String? = null,
    val fallbackUrl: String? = null,
)
