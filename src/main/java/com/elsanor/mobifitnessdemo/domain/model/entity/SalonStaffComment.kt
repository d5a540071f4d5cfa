/*
 * One comment with a rating and date; author and text simply return name and body, and the date
 * defaults to the epoch start.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import org.joda.time.DateTime

data class SalonStaffComment(
    val id: String = "",
    val name: String = "",
    val body: String = "",
    val rating: Number = 0,
    val date: DateTime = DateTime(0L)
) {
    val author: String
        get() = name

    val text: String
        get() = body
}
