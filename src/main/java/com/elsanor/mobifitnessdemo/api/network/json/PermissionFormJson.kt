/*
 * Named permission with its boolean value, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class PermissionFormJson(
    val name: String? = null,
    val value: Boolean? = null,
)
