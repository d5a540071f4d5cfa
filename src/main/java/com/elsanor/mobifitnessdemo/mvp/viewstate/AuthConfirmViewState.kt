/*
 * Immutable view state for confirming a phone login code. The state string selects a call, SMS,
 * Telegram or WhatsApp form, or the prepare or no-variants screen. DateTime fields default to
 * epoch zero.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.utils.isZero
import org.joda.time.DateTime

data class AuthConfirmViewState(
        val state: String = STATE_PREPARE,

        val phone: String = "",
        val codeLength: Int = 0,

        val resendAllowedAt: DateTime = DateTime(0),

        val telegramBotLink: String = "",
        val telegramBotLinkUpdatedAt: DateTime = DateTime(0),
        val telegramBotNavigatedAt: DateTime = DateTime(0),

        val isLoading: Boolean = false,
        val exception: Throwable? = null,

        val isResendRequested: Boolean = false
) {
    /**
     * True only for a non-blank link whose update time passes isZero and is later than the last
     * navigation; for example, navigated at 0 and updated at 5000 gives true.
     */
    val telegramBotNavigationIsNeeded: Boolean
        get() = !telegramBotLinkUpdatedAt.isZero() && !telegramBotLink.isBlank()
                && telegramBotNavigatedAt.isBefore(telegramBotLinkUpdatedAt)

    companion object {
        val EMPTY = AuthConfirmViewState()

        const val STATE_PREPARE = "state_prepare"
        const val STATE_NO_VARIANTS = "state_no_variants"

        const val STATE_FORM_CALL = "state_form_call"
        const val STATE_FORM_SMS = "state_form_sms"
        const val STATE_FORM_TELEGRAM = "state_form_telegram"
        const val STATE_FORM_WHATSAPP = "state_form_whatsapp"

        // Milliseconds: 1 × 60 × 1000 = 60000.
        const val RESEND_DELAY = 1 * 60 * 1000 // 1 мин
    }
}
