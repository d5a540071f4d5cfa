/*
 * Describes one configured screen component: its id, variant, order and a free-form parameter map,
 * with typed getters that read known keys from that map. Each getter looks up its key on every
 * read and uses a default when the key is missing or null. It also gives ColorStyler a palette
 * type, which is canvas when no colorSet is present.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import androidx.annotation.StringDef
import com.elsanor.mobifitnessdemo.domain.model.utils.ColorStyler

data class ComponentInfo(
    val id: String,
    val variant: String = "",
    val order: Int = 0,
    val parameters: Map<String, Any?> = emptyMap()
) : ColorStyler.PaletteTypeProvider {

    override val paletteType: String
        get() = colorSet ?: ColorPalette.TYPE_CANVAS

    /**
     * A missing or null authNeeded counts as false. A value that is not a Boolean makes the cast
     * throw ClassCastException.
     */
    val isAuthRequired: Boolean
        get() = parameters[AUTH_NEEDED] as Boolean? ?: false

    val colorSet: String?
        get() = parameters[COLOR_SET] as String?

    val amount: Int?
        get() = (parameters[AMOUNT] as Number?)?.toInt()

    /**
     * Flips the stored hidden flag, so a missing isFeedbackButtonHidden means the button is
     * enabled.
     */
    val isFeedbackButtonEnabled: Boolean
        get() = !(parameters[IS_FEEDBACK_BUTTON_HIDDEN] as Boolean? ?: false)

    val isCallToClubButtonEnabled: Boolean
        get() = !(parameters[IS_CALL_TO_CLUB_BUTTON_HIDDEN] as Boolean? ?: false)

    /**
     * True only when colorSet is exactly "cards". A missing colorSet is not a card, and
     * paletteType then reports canvas.
     */
    val isCard: Boolean
        get() = colorSet == ColorPalette.TYPE_CARDS

    @StringDef(
        value = [
            SharingType.EMAIL,
            SharingType.SMS,
            SharingType.FACEBOOK,
            SharingType.TWITTER,
            SharingType.ODNOKLASSNIKI,
            SharingType.INSTAGRAM,
            SharingType.VK,
            SharingType.WHATSAPP,
            SharingType.TELEGRAM,
        ]
    )
    /**
     * Limits String values marked with this annotation to the sharing ids below, checked by lint.
     * ODNOKLASSNIKI's value is "OK".
     */
    annotation class SharingType {
        companion object {
            const val EMAIL = "email"
            const val SMS = "sms"
            const val FACEBOOK = "facebook"
            const val TWITTER = "twitter"
            const val ODNOKLASSNIKI = "OK"
            const val INSTAGRAM = "instagram"
            const val VK = "vk"
            const val WHATSAPP = "whatsapp"
            const val TELEGRAM = "telegram"
        }
    }

    val sharing: List<String>
        get() {
            // Unlike the other getters, this uses a safe cast, so a value that is not a List gives
            // an empty list. Element types are not checked, so a non-String entry fails only when
            // it is read.
            return parameters[SHARING] as? List<String> ?: emptyList()
        }

    companion object {
        private const val AUTH_NEEDED = "authNeeded"
        private const val SHARING = "sharing"
        private const val IS_FEEDBACK_BUTTON_HIDDEN = "isFeedbackButtonHidden"
        private const val IS_CALL_TO_CLUB_BUTTON_HIDDEN = "isCallToClubButtonHidden"
        /**
         * Public, unlike the other keys, so code outside this class can read or write the colorSet
         * entry.
         */
        const val COLOR_SET = "colorSet"
        private const val AMOUNT = "amount"

        /**
         * Has an empty id and no parameters, so it reports the canvas palette, no auth needed and
         * both buttons enabled.
         */
        val DEFAULT = ComponentInfo(id = "")
    }
}
