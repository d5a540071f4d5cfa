package com.elsanor.mobifitnessdemo.ui.widgets

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets a field hold a number with at most [digitsAfterSeparator] digits after the decimal separator
 * ('.' or ','); with none allowed, only digits. An edit that would break this is dropped.
 */
class DecimalDigitsInputFilter(private val digitsAfterSeparator: Int) : InputFilter {

    private val pattern = if (digitsAfterSeparator <= 0) {
        Regex("\\d*")
    } else {
        Regex("\\d*([.,]\\d{0,$digitsAfterSeparator})?")
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (pattern.matches(result)) null else ""
    }

    fun inArray(): Array<InputFilter> = arrayOf(this)
}
