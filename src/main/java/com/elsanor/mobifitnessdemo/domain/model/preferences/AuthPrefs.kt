/*
 * Declares the stored sign-in state: the chosen sign-in type, the Telegram bot, the available
 * types, and when each was last updated.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import com.elsanor.mobifitnessdemo.domain.model.entity.AuthTypes

interface AuthPrefs {
    var selectedType: String?
    val selectedUpdatedAt: Long
    var telegramBot: AuthTypes.TelegramBot?
    var types: AuthTypes?
    val typesUpdatedAt: Long
}
