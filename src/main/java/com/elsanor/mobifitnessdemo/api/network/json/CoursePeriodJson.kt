/*
 * Holds an id and title pair, both nullable with null defaults.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class CoursePeriodJson(
    val id: String? = null,
    val title: String? = null
)
