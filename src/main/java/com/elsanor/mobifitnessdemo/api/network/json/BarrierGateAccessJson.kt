/*
 * Carries an access answer: a grant flag and an optional message, both null by default.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class BarrierGateAccessJson(
    val grantAccess: Boolean? = null,
    val message: String? = null
)
