/*
 * Sets the holder's used and required flags from the scheme's promo-code settings, overwriting
 * both flags on every call.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetPromoCodeFieldBuilderClosure2 : (CustomerScheme, FieldHolder) -> Unit {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) {
        holder.apply {
            isUsed = scheme.isPromoCodeEnabled()
            isRequired = scheme.isPromoCodeRequired()
        }
    }
}
