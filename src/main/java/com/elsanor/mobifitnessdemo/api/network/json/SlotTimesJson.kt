/*
 * Gives one slot start as a datetime string plus an integer length, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SlotTimesJson(
    val datetime: String? = null,
    val length: Int? = null,
)
