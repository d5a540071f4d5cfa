/*
 * Carries a device id and whether that device is a barrier gate.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class BarrierGate(
    val deviceId: String = "",
    val isBarrierGate: Boolean = false
)
