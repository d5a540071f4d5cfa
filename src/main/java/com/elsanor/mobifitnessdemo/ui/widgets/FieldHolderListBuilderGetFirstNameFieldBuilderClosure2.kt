package com.elsanor.mobifitnessdemo.ui.widgets

import com.elsanor.mobifitnessdemo.database.CustomerScheme

internal object FieldHolderListBuilderGetFirstNameFieldBuilderClosure2: (CustomerScheme, FieldHolder) -> Unit {
    override fun invoke(scheme: CustomerScheme, holder: FieldHolder) {
        holder.used = scheme.isFirstNameEnabled
        holder.required = scheme.isFirstNameRequired
    }
}
