/*
 * Hook type, status and run time, all kept as nullable strings.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class HookStatusJson(
    val type: String? = null,
    val status: String? = null,
    val runAt: String? = null,
)
