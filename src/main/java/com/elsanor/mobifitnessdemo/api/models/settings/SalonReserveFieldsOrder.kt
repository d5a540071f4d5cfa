/*
 * Wraps a list of strings that is empty when none is given.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class SalonReserveFieldsOrder(
    val items: List<String> = emptyList()
)
