/*
 * Checks that the TextView holds at least two characters and ignores the scheme argument. The
 * length is taken before trimming, so two spaces pass while "A" fails.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal class FieldHolderListBuilderGetLastNameFieldBuilderClosure4(private val field: TextView) : (CustomerScheme) -> Boolean {
    override fun invoke(it: CustomerScheme): Boolean = field.text.length >= 2
}
