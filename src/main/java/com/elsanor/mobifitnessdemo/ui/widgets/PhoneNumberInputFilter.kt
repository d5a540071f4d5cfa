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
            source.contains(PLUS) && dstart == 0 && !dest.startsWith(PLUS) ->
                "$PLUS${source.replace("\\D".toRegex(), "")}"
            // keep the leading plus already present in the field
            dest.startsWith(PLUS) ->
                source.replace("\\D".toRegex(), "")
            else ->
                source.replace("\\D".toRegex(), "")
        }
    }
}
