/*
 * Strips any input down to digits and lays them into a template, where each templateDigitChar slot
 * takes the next digit and every other character is copied. With phoneWithCode it first drops the
 * country code and then puts it back in front with a plus.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

class PhoneFormatter(private val templateDigitChar: Char,
                     private val phoneCode: String,
                     private val template: String,
                     private val phoneWithCode: Boolean = false) : TextFormatter {

    override fun format(value: String): String {
        val digitalValue = getOnlyDigits(value)
        return if (!phoneWithCode) {
            formatBody(digitalValue)
        } else {
            // Only the first occurrence is removed, wherever it sits; for example, code "7" and
            // digits "79501234567" leave "9501234567".
            val valueWithoutCode = digitalValue.replaceFirst(phoneCode, "")
            val formattedValue = formatBody(valueWithoutCode)
            (if (phoneCode.isBlank()) "" else "+") + phoneCode + " " + formattedValue
        }
    }

    fun getOnlyDigits(value: String): String {
        val regex = Regex("\\D")
        return value.replace(regex, "")
    }

    private fun formatBody(digitalValue: String): String {
        if (isIgnoreNeeded())
            return digitalValue
        var index = 0
        var i = 0
        return buildString {
            // Stops at whichever runs out first, so literals after the last digit are dropped and
            // surplus digits are lost; for example, "000-00" with "1234" gives "123-4".
            while (i < template.length && index < digitalValue.length) {
                val templateChar = template[i]
                if (isTemplateChar(templateChar)) {
                    append(digitalValue[index])
                    index++
                } else {
                    append(templateChar)
                }
                i++
            }
        }
    }

    private fun isIgnoreNeeded(): Boolean {
        return template.isEmpty()
    }

    private fun isTemplateChar(ch: Char): Boolean {
        return templateDigitChar == ch
    }
}
