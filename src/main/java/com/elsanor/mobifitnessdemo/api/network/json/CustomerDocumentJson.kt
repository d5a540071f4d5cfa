/*
 * Holds a document's id, title, active flag and creation and update times, the times kept as plain
 * strings; all fields are nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class CustomerDocumentJson(
    val id: String? = null,
    val title: String? = null,
    val active: Boolean? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
