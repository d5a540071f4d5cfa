/*
 * Holds a single nullable locale string.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class LocaleJson(
    val locale: String? = null,
)
