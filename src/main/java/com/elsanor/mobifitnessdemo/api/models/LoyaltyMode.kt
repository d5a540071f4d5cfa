/*
 * Maps the server's integer loyalty mode to an enum. fromRestName returns null for null or for any
 * value without a match, such as 2.
 */
package com.elsanor.mobifitnessdemo.api.models

/**
 * Режим программы лояльности франшизы
 */
enum class LoyaltyMode(val restValue: Int) {
    SAVING_AND_WITHDRAWAL(0),
    SAVING_ONLY(1);

    companion object {
        @JvmStatic
        fun fromRestName(restValue: Int?): LoyaltyMode? = values().firstOrNull { it.restValue == restValue }
    }
}
