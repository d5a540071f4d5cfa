/*
 * Immutable guest visit; visitDate defaults to the Unix epoch.
 */
package com.elsanor.mobifitnessdemo.database

import org.joda.time.DateTime

data class GuestVisit(
    val id: String = "",
    val guestId: String = "",
    val guestName: String = "",
    val visitDate: DateTime = DateTime(0L)
)
