/*
 * Wraps one slot date as a string, which is not parsed here.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SlotDateJson(
    val date: String? = null,
)
