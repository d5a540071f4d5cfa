/*
 * Single nullable result text of a password reset.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ResetPasswordResponseJson(
    val result: String? = null,
)
