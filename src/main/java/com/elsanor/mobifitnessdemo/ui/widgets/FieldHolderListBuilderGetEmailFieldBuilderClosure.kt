/*
 * Shows the customer's email in the bound TextView, replacing its current text.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetEmailFieldBuilderClosure(private val field: TextView): (Customer) -> Unit {
    override fun invoke(it: Customer) {
        field.text = it.email
    }
}
