/*
 * Builds a phone input mask from a country prefix and a digit pattern in which digits inside
 * square brackets are optional. The constructor strips the brackets and prepends "+prefix" to form
 * phonePattern. It counts every digit as the maximum length and subtracts the bracketed digits to
 * get the minimum. Equality, hashing and toString all use these four values.
 */
package com.elsanor.mobifitnessdemo.api.models

import java.util.regex.Pattern

class PhoneMask {
    val phonePrefix: String
    val phonePattern: String
    val minDynamicSize: Int
    var maxDynamicSize: Int

    companion object {
        private const val PATTERN_POSSIBLE_EMPTY_PART = "\\[(\\d*)\\]"
        @JvmStatic
        val empty: PhoneMask
            get() = PhoneMask("", null)
        @JvmStatic
        val default: PhoneMask = PhoneMask("7", "(000)0000000")

        private fun preparePhonePattern(phonePrefix: String, pattern: String): String {
            val formetPrefix = "+$phonePrefix"
            val formetPartPattern = pattern.replace("[", "")
                    .replace("]", "") // (000)[00]00 --> (000)0000
            return "$formetPrefix$formetPartPattern"
        }
    }

    constructor(phonePrefix: String? = null, pattern: String? = null) {
        this.phonePrefix = phonePrefix ?: "7"
        if (pattern == null) {
            phonePattern = ""
            minDynamicSize = 0
            maxDynamicSize = 0
        } else {
            phonePattern = preparePhonePattern(this.phonePrefix, pattern)
            // Prefix digits are not counted; for "(000)[00]00" this gives 7.
            maxDynamicSize = pattern.count { it.isDigit() }

            var dynamicLength = maxDynamicSize
            val regex = Pattern.compile(PATTERN_POSSIBLE_EMPTY_PART)
            val matcher = regex.matcher(pattern)
            // Each bracketed run of digits is optional, so its length is subtracted: "(000)[00]00"
            // gives a minimum of 7 - 2 = 5, and "[]" subtracts zero.
            while (matcher.find()) {
                val matchPattern = matcher.group(1) //случай где необязательная часть в скобках
                dynamicLength -= matchPattern?.length ?: 0
            }
            minDynamicSize = dynamicLength
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PhoneMask) {
            phonePattern == other.phonePattern &&
                    phonePrefix == other.phonePrefix &&
                    minDynamicSize == other.minDynamicSize &&
                    maxDynamicSize == other.maxDynamicSize
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = phonePrefix.hashCode()
        result = 31 * result + phonePattern.hashCode()
        result = 31 * result + minDynamicSize
        result = 31 * result + maxDynamicSize
        return result
    }

    override fun toString(): String {
        return "$phonePattern [$minDynamicSize:$maxDynamicSize]"
    }
}
