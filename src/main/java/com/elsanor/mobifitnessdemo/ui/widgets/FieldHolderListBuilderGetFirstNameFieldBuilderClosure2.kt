/*
 * Sets a FieldHolder's isUsed and isRequired from the scheme's first name flags, reading both
 * flags again on each call.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetFirstNameFieldBuilderClosure2: (CustomerScheme, FieldHolder) -> Unit {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) {
        holder.isUsed = scheme.isFirstNameEnabled()
        holder.isRequired = scheme.isFirstNameRequired()
    }
}
