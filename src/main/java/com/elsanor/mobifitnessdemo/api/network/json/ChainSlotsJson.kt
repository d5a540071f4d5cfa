/*
 * Holds slot counts for an id; unlike its sibling classes, its fields are var and can be
 * reassigned after construction.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ChainSlotsJson(
    var id: String? = null,
    var slots: Number? = null,
    var totalSlots: Number? = null
)
