/*
 * Wraps a list of Status items, which is empty by default.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class Statuses(
    val items: List<Status> = emptyList()
)
