/*
 * Stores the TextView's trimmed text as the customer's first name. The null fallbacks turn a
 * missing text into an empty string.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetFirstNameFieldBuilderClosure3(private val field: TextView): (Customer) -> Unit {

    override fun invoke(it: Customer) {
        it.firstName = field.text?.toString()?.trim() ?: ""
    }
}
