/*
 * Collects the settings of one form field in mutable properties so they can be adjusted after
 * construction. build() copies their current values into a new FieldHolder, passing updateCustomer
 * as setValueToCustomer and validate as checker.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.utils.info.InfoId

class FieldHolderBuilder(
    val field: TextView,
    val infoId: InfoId,
    var tag: String = "",
    var applyData: Customer.() -> Unit,
    var applyScheme: (CustomerScheme.(holder: FieldHolder) -> Unit)? = null,
    var isEnabled: Boolean = true,
    var isUsed: Boolean = true,
    var isRequired: Boolean = false,
    var updateCustomer: (Customer) -> Unit = {},
    var linkedViews: List<View>? = null,
    var errorMessageProvider: () -> String = { "" },
    var validate: (CustomerScheme) -> Boolean = {
       field.text.isNotBlank()
    }
) {
    fun build() = FieldHolder(
        field = field,
        infoId = infoId,
        applyData = applyData,
        applyScheme = applyScheme,
        isEnabled = isEnabled,
        isUsed = isUsed,
        isRequired = isRequired,
        setValueToCustomer = updateCustomer,
        tag = tag,
        linkedViews = linkedViews,
        errorMessageProvider = errorMessageProvider,
        checker = validate,
    )
}
