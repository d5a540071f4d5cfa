/*
 * Applies a CustomerScheme to a FieldHolder, setting whether the additional-phone field is used
 * and whether it is required from the scheme.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetAdditionalPhoneFieldBuilderClosure2 : Function2<CustomerScheme, FieldHolder, Unit> {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) = with(holder) {
        isUsed = scheme.isAdditionalPhoneEnabled()
        isRequired = scheme.isAdditionalPhoneRequired()
    }
}
