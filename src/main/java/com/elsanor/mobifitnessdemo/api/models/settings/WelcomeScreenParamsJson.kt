/*
 * Welcome screen text, image, and button action and label, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class WelcomeScreenParamsJson(
    val text: String? = null,
    val image: String? = null,
    val buttonAction: String? = null,
    val buttonText: String? = null,
)
