/*
 * Freeze days and date, both kept as nullable raw text.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class FreezeJson(
    val days: String? = null,
    val date: String? = null,
)
