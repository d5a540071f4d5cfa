/*
 * An integration's id and an optional url that is null when absent.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class Integration(
    val id: String = "",
    val url: String? = null
)
