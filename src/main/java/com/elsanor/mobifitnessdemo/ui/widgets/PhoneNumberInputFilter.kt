package com.elsanor.mobifitnessdemo.ui.widgets

import android.text.InputFilter
import android.text.Spanned

class PhoneNumberInputFilter : InputFilter {

    companion object {
        private const val PLUS = '+'
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (source == null || source.isEmpty()) return null
        return when {
            // a plus only at the start, and only when the field has none yet
            source.contains(PLUS) && dstart == 0 && !dest.startsWith(PLUS) ->
                "$PLUS${source.replace("\\D".toRegex(), "")}"
            else ->
                source.replace("\\D".toRegex(), "")
        }
    }
}
