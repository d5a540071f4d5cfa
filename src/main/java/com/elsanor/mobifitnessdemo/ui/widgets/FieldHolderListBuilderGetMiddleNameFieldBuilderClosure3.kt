/*
 * Writes the trimmed middle-name text from the captured view back into the customer. If the view's
 * text is null, the customer gets an empty string instead.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetMiddleNameFieldBuilderClosure3(private val field: TextView) : (Customer) -> Unit {
    override fun invoke(customer: Customer) {
        customer.middleName = field.text?.toString()?.trim() ?: ""
    }
}
