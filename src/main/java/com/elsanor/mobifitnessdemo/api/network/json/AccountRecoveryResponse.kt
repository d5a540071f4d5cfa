/*
 * Single nullable result text of an account recovery request.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AccountRecoveryResponse(
    val result: String? = null,
)
