/*
 * Contract for turning an amount or a min–max range into price text, optionally showing zero as
 * free.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import java.text.DecimalFormat

/**
 * Formats currency by provided value
 */
interface MoneyFormat {
    val currencyCode: String
    val currencySign: String

    fun getPriceDisplayFormat(): DecimalFormat

    fun format(number: Number?, zeroAsFree: Boolean = false): String
    fun format(minValue: Number, maxValue: Number, zeroAsFree: Boolean = false): String
}
