/*
 * Builds money formats that share one fixed display pattern and the app context, and differ only
 * in the currency function passed in.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import android.content.Context
import com.elsanor.mobifitnessdemo.database.Currency
import javax.inject.Inject

/**
 * Makes money formats for a currency
 */
class MoneyFormatFactory @Inject constructor(private val context: Context) {

    fun getMoneyFormat(currencyProvider: () -> Currency): MoneyFormat =
        MoneyFormatImpl(context, currencyProvider, CURRENCY_DISPLAY_FORMAT)

    companion object {
        private const val CURRENCY_DISPLAY_FORMAT = "#,##0.##"
    }
}
