/*
 * An input filter that lets typed or pasted text keep only letters, spaces and hyphens.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.text.InputFilter
import android.text.Spanned

class NameInputFilter() : InputFilter {
    companion object {
        private const val SPACE = ' '
        private const val DASH = '-'
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val sb = StringBuilder(source)
        var result = true
        // Walking backwards keeps the indices of unvisited characters valid after each deletion;
        // "Ann3-Marie" becomes "Ann-Marie".
        for (i in sb.length - 1 downTo 0) {
            val char = sb[i]
            if (!char.isLetter() && char != SPACE && char != DASH) {
                sb.deleteCharAt(i)
                result = false
            }
        }
        // null keeps the source unchanged
        return if (result) null else sb
    }
}
