/*
 * Accepts a customer and changes nothing, so no phone value is written back into it.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.api.models.Customer

internal object FieldHolderListBuilderGetPhoneFieldBuilderClosure3 : (Customer) -> Unit {
    override fun invoke(customer: Customer) {
        // no-op
    }
}
