/*
 * Data value whose every field defaults to null, empty or false, so it can be built empty.
 */
package com.elsanor.mobifitnessdemo.database

data class PersonalTrainingSummary(
    val club: Club? = null,
    val trainer: Trainer? = null,
    val sku: Sku? = null,
    val slotTime: SlotTime? = null,
    val customerId: String = "",
    val commentAllowed: Boolean = false,
    val comment: String = ""
)
