/*
 * Acts as a predicate over a customer scheme that returns true for every scheme, ignoring its
 * argument.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetPhoneFieldBuilderClosure4 : (CustomerScheme) -> Boolean {
    override fun invoke(customer: CustomerScheme) = true
}
