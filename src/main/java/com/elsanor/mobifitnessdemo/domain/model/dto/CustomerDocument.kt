/*
 * Immutable customer document with an active flag and creation and update times defaulting to the
 * epoch.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

import org.joda.time.DateTime

data class CustomerDocument(
    val id: String = "",
    val title: String = "",
    val isActive: Boolean = false,
    val createdAt: DateTime = DateTime(0L),
    val updatedAt: DateTime = DateTime(0L)
)
