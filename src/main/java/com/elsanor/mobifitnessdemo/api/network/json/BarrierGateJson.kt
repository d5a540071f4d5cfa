/*
 * Pairs a device id with a barrier-gate flag; either may be null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class BarrierGateJson(
    val deviceId: String? = null,
    val isBarrierGate: Boolean? = null
)
