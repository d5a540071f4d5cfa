/*
 * Formats prices in the currency returned by currencyProvider, which is re-read on every format
 * call. It first tries a formatter built from the currency's locale string, then the device locale
 * with that currency, then the fixed display pattern followed by the currency's short name.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import android.content.Context
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.Currency
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class MoneyFormatImpl(
    private val context: Context,
    private val currencyProvider: () -> Currency,
    currencyDisplayFormat: String
) : MoneyFormat {

    override val currencyCode: String
        get() = currencyProvider().isoCode

    private val displayFormat = DecimalFormat(currencyDisplayFormat)

    override fun getPriceDisplayFormat(): DecimalFormat = displayFormat

    /**
     * Computed only once, from the locale-based formatter; it stays "" if that formatter is
     * unavailable and does not follow later currency changes.
     */
    override val currencySign: String

    init {
        val currency = currencyProvider()
        currencySign = getNumberFormatByLanguage(currency.locale, currency.isoCode)?.currency?.symbol.orEmpty()
    }

    override fun format(number: Number?, zeroAsFree: Boolean): String {
        return when {
            number == null -> ""
            // Compared as a double, so 0 and 0.0 both count; without zeroAsFree, zero is formatted
            // normally.
            number.toDouble() == 0.0 && zeroAsFree ->
                context.getString(R.string.cost_free)
            else -> getFormatter()(number)
        }
    }

    override fun format(minValue: Number, maxValue: Number, zeroAsFree: Boolean): String {
        // 5 and 5.0 compare equal and give one formatted value; 5 and 7 give "<5> - <7>" from the
        // same formatter.
        return if (minValue.toDouble() == maxValue.toDouble()) {
            format(maxValue, zeroAsFree)
        } else {
            val formatter = getFormatter()
            "${formatter(minValue)} - ${formatter(maxValue)}"
        }
    }


    /**
     * Builds a new formatter on each call, so a changed currency is picked up.
     */
    private fun getFormatter(): (Number) -> String {
        val currency = currencyProvider()
        return numberFormat(currency) ?: simpleFormatter(currency.short)
    }

    private fun numberFormat(currency: Currency): ((Number) -> String)? {
        return (getNumberFormatByLanguage(currency.locale, currency.isoCode)
            ?: getNumberFormatByCurrency(currency.isoCode))?.let { numberFormat ->
            numberFormat.minimumFractionDigits = 0
            { value ->
                numberFormat.format(value.toDouble())
            }
        }
    }

    private fun getNumberFormatByLanguage(locale: String?, currencyCode: String): NumberFormat? {
        // An unknown ISO code makes Currency.getInstance throw IllegalArgumentException, which
        // results in null.
        return try {
            val formatter = NumberFormat.getCurrencyInstance(getLocale(locale) ?: return null) ?: return null
            // "XXX" means the locale has no currency of its own
            if (formatter.currency?.currencyCode == "XXX") {
                formatter.currency =
                    java.util.Currency.getInstance(currencyCode)
            }
            formatter
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun getLocale(locale: String?): java.util.Locale? {
        if (locale.isNullOrBlank()) return null
        val tokens =
            locale.split("_", ".", "@")
        return when {
            tokens.size == 1 -> {
                java.util.Locale(tokens.first())
            }
            tokens.size == 2 -> {
                java.util.Locale(tokens[0], tokens[1])
            }
            tokens.size == 3 -> {
                java.util.Locale(tokens[0], tokens[1], tokens[2])
            }
            else -> {
                null
            }
        }
    }

    private fun getNumberFormatByCurrency(currencyCode: String?): NumberFormat? {
        if (currencyCode.isNullOrBlank())
            return null
        return try {
            // Symbols and grouping follow the device default locale; only the currency is
            // replaced.
            NumberFormat.getCurrencyInstance()?.apply {
                currency = java.util.Currency.getInstance(currencyCode)
            }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun simpleFormatter(currencyTitle: String): (Number) -> String {
        // With pattern "0.##", 12.5 becomes "12.5" followed by a space and the currency's short
        // name.
        return { value -> "${displayFormat.format(value.toDouble())} $currencyTitle" }
    }

    /**
     * Includes the currency the provider returns at the time of the call.
     */
    override fun toString() = super.toString() + "<${currencyProvider()}>"
}
