/*
 * Shows the customer's promo code in the captured text view, replacing whatever text the view
 * held.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer

internal class FieldHolderListBuilderGetPromoCodeFieldBuilderClosure(private val field: TextView) : (Customer) -> Unit {
    override fun invoke(customer: Customer) {
        field.text = customer.promoCode
    }
}
