/*
 * Status and message returned for a hook, both nullable strings.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class HookJson(
    val status: String? = null,
    val message: String? = null,
)
