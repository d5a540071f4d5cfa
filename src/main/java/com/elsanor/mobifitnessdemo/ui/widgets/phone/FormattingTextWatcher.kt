/*
 * Formats the field on every user edit. beforeTextChanged notes a single erased non-digit, and
 * afterTextChanged turns that into removing the nearest earlier digit. It then counts the digits
 * before the cursor, formats the text, writes the result back with re-entry blocked, and puts the
 * cursor after the same digit count.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher

/**
 * Rewrites the edited text through [formatter] as it is typed. The cursor stays after the same
 * number of digits it followed before; erasing a single separator erases the digit before it.
 */
class FormattingTextWatcher(private val formatter: TextFormatter) : TextWatcher {

    /**
     * True only while this watcher replaces the text, so its own change is not reformatted.
     */
    private var selfChange = false
    private var erasedSeparatorAt = -1

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (selfChange) return
        // One character removed and none inserted, for example a backspace over a space or dash.
        erasedSeparatorAt = if (count == 1 && after == 0 && !s[start].isDigit()) start else -1
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (selfChange) return
        var text = s.toString()
        var cursor = Selection.getSelectionEnd(s).takeIf { it >= 0 } ?: text.length
        if (erasedSeparatorAt >= 0) {
            // Example: in "12-34" the dash at index 2 is erased, leaving "1234". The search from
            // index 1 finds '2', giving "134" with the cursor at 1.
            val digitIndex = (minOf(erasedSeparatorAt, text.length) - 1 downTo 0).firstOrNull { text[it].isDigit() }
            if (digitIndex != null) {
                text = text.removeRange(digitIndex, digitIndex + 1)
                cursor = digitIndex
            }
            erasedSeparatorAt = -1
        }
        val digitsBeforeCursor = text.take(cursor.coerceIn(0, text.length)).count { it.isDigit() }
        val formatted = formatter.format(text)
        if (formatted == s.toString()) return
        selfChange = true
        s.replace(0, s.length, formatted)
        selfChange = false
        Selection.setSelection(s, positionAfterDigits(formatted, digitsBeforeCursor).coerceAtMost(s.length))
    }

    private fun positionAfterDigits(text: String, digits: Int): Int {
        // With no digits before the cursor, it goes to the first digit, or to the end when there
        // is none.
        if (digits == 0) {
            return text.indexOfFirst { it.isDigit() }.takeIf { it >= 0 } ?: text.length
        }
        var seen = 0
        text.forEachIndexed { index, char ->
            if (char.isDigit() && ++seen == digits) return index + 1
        }
        return text.length
    }
}
