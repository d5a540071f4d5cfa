/*
 * Holds a prize's id, title, image and credits; every field has a default.
 */
package com.elsanor.mobifitnessdemo.api.models

data class Prize(
        val id: Long = 0,
        val title: String = "",
        val image: String = "",
        val credits: Double = 0.0)
