/*
 * Limits an EditText to "PF" followed by digits, or "PF" then "VIP" then digits. The partial
 * prefixes "V" and "VI" are allowed while typing. The filter rebuilds the text the edit would
 * produce. It accepts the edit by returning null and rejects it by returning the replaced slice of
 * dest, which leaves the field as it was. setText skips the filter through ignoreChange. Any focus
 * change moves the cursor to the end.
 */
package com.elsanor.mobifitnessdemo.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

class Card2Validator(private val editText : EditText) {
    init {
        editText.apply {
            filters = arrayOf(Card2InputFilter())
            setOnFocusChangeListener { _, _ ->
                setSelection(text.length)
            }
        }
    }

    fun setText(text: String) {
        // Turned on only for this programmatic set, so text that the filter would refuse can still
        // be placed.
        ignoreChange = true
        editText.setText(text)
        editText.setSelection(text.length)
        ignoreChange = false
    }

    inner class Card2InputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            if (ignoreChange) return null

            val destString = dest.toString()
            val destSeq = destString.subSequence(dstart, dend)
            val sourceSeq = source.subSequence(start, end)
            val result =
                destString.substring(0, dstart) + sourceSeq.toString() + destString.substring(dend)

            // Any result without the PF prefix is refused, including a delete that removes one of
            // those two letters.
            return if (!result.startsWith("PF")) {
                destSeq
            } else {
                val numbers = result.substring(2)
                if (!numbers.matches("[0-9]*".toRegex())) {
                    // Traced: "VI" passes every clause and drop(3) leaves "", so it is accepted.
                    // "X" fails the first clause and is refused. "VIPA" passes, but drop(3) leaves
                    // "A", so it is refused.
                    if ((numbers.length != 1 || numbers == "V") &&
                        (numbers.length != 2 || numbers == "VI") &&
                        (numbers.length != 3 || numbers == "VIP") &&
                        (numbers.length < 3 || numbers.startsWith("VIP"))
                    ) {
                        if (!numbers.drop(3).matches("[0-9]*".toRegex())) {
                            return destSeq
                        }
                    } else {
                        return destSeq
                    }
                }
                return null
            }
        }
    }

    /**
     * Read by the filter on every edit and set only inside setText.
     */
    private var ignoreChange = false
}
