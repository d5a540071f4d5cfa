/*
 * Sets a FieldHolder's isUsed and isRequired from the scheme's last name flags, reading both flags
 * again on each call.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetLastNameFieldBuilderClosure2 : (CustomerScheme, FieldHolder) -> Unit {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) {
        holder.isUsed = scheme.isLastNameEnabled()
        holder.isRequired = scheme.isLastNameRequired()
    }
}
