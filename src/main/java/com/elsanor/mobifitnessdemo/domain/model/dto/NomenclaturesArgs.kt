/*
 * One immutable value of ids, an optional date and two flags; four ids default to empty strings,
 * the rest to null, and the flags to false.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import org.joda.time.DateTime

data class NomenclaturesArgs(
    val clubId: String = "",
    val activityId: String? = null,
    val date: DateTime? = null,
    val trainerId: String? = null,
    val prolongServiceId: String? = null,
    val customerId: String = "",
    val onlySelect: Boolean = false,
    val finishWhenSuccess: Boolean = false,
    val courseId: String = "",
    val cycleId: String = ""
)
