/*
 * Group with id, title and sort order, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class GroupJson(
    val id: String? = null,
    val title: String? = null,
    val sortOrder: Int? = null,
)
