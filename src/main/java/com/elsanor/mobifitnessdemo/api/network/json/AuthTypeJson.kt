/*
 * Describes one authorization type with its title, sort order and code length, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AuthTypeJson(
    val type: String? = null,
    val title: String? = null,
    val sortOrder: Int? = null,
    val codeLength: Int? = null,
)
