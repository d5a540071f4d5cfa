/*
 * Age entry with id and title, both nullable strings.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AgeJson(
    val id: String? = null,
    val title: String? = null,
)
