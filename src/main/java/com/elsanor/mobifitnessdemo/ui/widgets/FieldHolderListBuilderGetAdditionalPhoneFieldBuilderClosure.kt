/*
 * Copies a Customer's additional phone into the captured TextView's text, replacing whatever the
 * view showed before.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetAdditionalPhoneFieldBuilderClosure(private val field: TextView) : Function1<Customer, Unit> {
    override fun invoke(customer: Customer) {
        field.text = customer.additionalPhone
    }
}
