/*
 * Welcome-screen text, image URL and button action and text, each defaulting to empty.
 */
package com.elsanor.mobifitnessdemo.api.models

data class WelcomeScreenParams(
    val text: String = "",
    val imageUrl: String = "",
    val buttonAction: String = "",
    val buttonText: String = ""
)
