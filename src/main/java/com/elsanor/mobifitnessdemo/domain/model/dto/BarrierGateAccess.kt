/*
 * Barrier gate result: a grant flag defaulting to false, plus a message.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class BarrierGateAccess(
    val grantAccess: Boolean = false,
    val message: String = ""
)
