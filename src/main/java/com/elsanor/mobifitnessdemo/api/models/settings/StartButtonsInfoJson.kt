/*
 * Start button action and label, one pair before sign-in and one after.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class StartButtonsInfoJson(
    val actionBeforeAuth: String? = null,
    val labelBeforeAuth: String? = null,
    val actionAfterAuth: String? = null,
    val labelAfterAuth: String? = null,
)
