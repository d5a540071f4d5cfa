/*
 * Sets a FieldHolder's isUsed and isRequired from the scheme's car number flags, using one shared
 * stateless object for every call.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetCarNumberFieldBuilderClosure2 : (CustomerScheme, FieldHolder) -> Unit {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) {
        holder.isUsed = scheme.isCarNumberEnabled()
        holder.isRequired = scheme.isCarNumberRequired()
    }
}
