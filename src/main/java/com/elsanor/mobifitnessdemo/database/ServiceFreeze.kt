/*
 * Immutable freeze period of a service; both bounds default to the epoch.
 */
package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime

data class ServiceFreeze(
    val id: String = "",
    val fromDate: DateTime = DateTime(0L),
    val toDate: DateTime = DateTime(0L)
)
