/*
 * Lists a club's auth types and picks one of them: a requested id wins if it is present, otherwise
 * the type with the lowest sortOrder is chosen. The companion groups the type ids into ingoing and
 * outgoing lists, with AVAILABLE as their union.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

data class AuthTypes(
    val clubId: String = "",
    val types: List<AuthType> = listOf()
) {
    /**
     * If id "call" is not in types, the lowest sortOrder is used instead; with empty types, the
     * result is null.
     */
    fun getPreferredAuthTypeOrNull(id: String? = null): AuthType? {
        if (id != null && id.isNotBlank())
            types.find { it.id == id }?.let { return it }
        return types.minByOrNull { it.sortOrder }
    }

    companion object {
        const val SMS = "sms"

        const val CALL = "call"

        const val WHATSAPP = "whats_app"

        const val TELEGRAM = "telegram"

        const val OUTGOING_CALL = "outgoing_call"

        const val OUTGOING_TELEGRAM = "outgoing_telegram"

        const val OUTGOING_WHATSAPP = "outgoing_whatsapp"

         val OUTGOINGS = listOf(OUTGOING_CALL, OUTGOING_TELEGRAM, OUTGOING_WHATSAPP)

         val INGOINGS = listOf(SMS, CALL, WHATSAPP)

         /**
          * A set built from both lists, holding all six ids.
          */
         val AVAILABLE = setOf(*INGOINGS.toTypedArray(), *OUTGOINGS.toTypedArray())
    }

    data class AuthType(
        val id: String = "",
        val title: String = "",
        val sortOrder: Int = 0,
        val codeLength: Int = 0
    )

    data class SelectedAuthType(
        val data: AuthType = AuthType(),
        val updatedAt: Long = 0,
        val telegramBot: TelegramBot = TelegramBot()
    )

    data class TelegramBot(
        val name: String = "",
        val link: String = ""
    )
}
