/*
 * Writes the residence place field's trimmed text into the customer; a blank field stores an empty
 * string.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetResidencePlaceFieldBuilderClosure3(private val field: TextView) : (Customer) -> Unit {
    override fun invoke(customer: Customer) {
        customer.residencePlace = field.text.toString().trim()
    }
}
