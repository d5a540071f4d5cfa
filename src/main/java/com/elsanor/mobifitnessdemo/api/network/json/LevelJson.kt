/*
 * Id and title read from JSON; each stays null when absent.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class LevelJson(
    val id: String? = null,
    val title: String? = null,
)
