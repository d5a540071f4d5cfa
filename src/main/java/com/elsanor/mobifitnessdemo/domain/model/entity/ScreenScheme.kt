/*
 * Maps string keys to ScreenInfo entries, defaulting to an empty map.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

data class ScreenScheme(
    val screens: Map<String, ScreenInfo> = emptyMap()
)
