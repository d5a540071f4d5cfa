/*
 * Carries a bot identifier and a URL, both optional strings.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class TelegramBotJson(
    val bot: String? = null,
    val url: String? = null
)
