/*
 * Copies the scheme's birthday enabled and required flags onto a FieldHolder, as isUsed and
 * isRequired.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetBirthdayFieldBuilderClosure2: (CustomerScheme, FieldHolder) -> Unit {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) {
        holder.isUsed = scheme.isBirthdayEnabled()
        holder.isRequired = scheme.isBirthdayRequired()
    }
}
