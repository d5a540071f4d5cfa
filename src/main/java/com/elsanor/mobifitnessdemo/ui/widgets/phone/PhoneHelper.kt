/*
 * Derives the country code, body template and allowed total digit counts from a PhoneMask, and
 * shares them with a PhoneFormatter and a FormattingTextWatcher. Its methods convert between typed
 * body text, bare digits and formatted full numbers. They also check that a number's digit count,
 * code included, fits the mask bounds. phoneWithCode decides whether inputs already carry the
 * code. Equality covers only the derived mask values, not phoneWithCode.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

import android.text.TextWatcher
import com.elsanor.mobifitnessdemo.api.models.PhoneMask

class PhoneHelper(phoneMask: PhoneMask = PhoneMask.empty,
                  var phoneWithCode: Boolean = false) {

    private val templateDigitChar = '0'
    val phoneCode = phoneMask.phonePrefix.removePrefix("+")
    /**
     * The pattern's own leading "+code" is cut so that the template describes only the body; a
     * pattern without it is kept whole.
     */
    private val template = phoneMask.phonePattern.removePrefix("+$phoneCode")
    private val maxPhoneLength = phoneCode.length + phoneMask.maxDynamicSize
    private val minPhoneLength = phoneCode.length + phoneMask.minDynamicSize
    private val formatter = PhoneFormatter(templateDigitChar, phoneCode, template, phoneWithCode)

    val textWatcher: TextWatcher = FormattingTextWatcher(formatter)
    val plusCode = if (phoneCode.isBlank()) "" else "+$phoneCode"

    /**
     * Get phone number without format
     *
     * for example: "+7 950 123-45-67" -> "9501234567"
     */
    fun getPhoneBody(fullPhoneNumber: String): String {
        return getOnlyDigits(fullPhoneNumber).removePrefix(phoneCode)
    }

    /**
     * Get full phone number without format
     *
     * for example: +7 950 123-45-67 -> "79501234567"
     */
    fun getFullPhoneOnlyDigits(phoneNumber: String): String {
        val rawPhone = getOnlyDigits(phoneNumber)
        // Without the code flag the input counts as body only, so the code is prepended; for
        // example, code "7" and "950 123-45-67" give "79501234567".
        return if (!phoneWithCode) phoneCode + rawPhone else rawPhone
    }

    fun getOnlyDigits(phoneNumber: String): String {
        return formatter.getOnlyDigits(phoneNumber)
    }

    /**
     * Get full phone number with format
     *
     * for example: 79501234567 -> "+7 950 123-45-67"
     */
    fun getFullPhoneFormatted(phoneNumber: String): String {
        val rawPhone = formatPhone(phoneNumber)
        return if (!phoneWithCode) "+$phoneCode $rawPhone" else rawPhone
    }

    fun formatPhone(phoneNumber: String): String {
        return formatter.format(phoneNumber)
    }

    fun isValidPhone(phoneNumber: String): Boolean {
        val rawPhone = getFullPhoneOnlyDigits(phoneNumber)
        // The length bounds include the code digits, as computed in the fields above.
        return rawPhone.length in minPhoneLength..maxPhoneLength &&
                rawPhone.startsWith(phoneCode)
    }

    fun isEmpty(): Boolean {
        return phoneCode.isEmpty() && template.isEmpty()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PhoneHelper) {
            phoneCode == other.phoneCode
                    && template == other.template
                    && maxPhoneLength == other.maxPhoneLength
                    && minPhoneLength == other.minPhoneLength
        } else false

    }

    override fun hashCode(): Int {
        var result = phoneCode.hashCode()
        result = 31 * result
        result = 31 * result + template.hashCode()
        result = 31 * result + maxPhoneLength
        result = 31 * result + minPhoneLength
        return result
    }
}
