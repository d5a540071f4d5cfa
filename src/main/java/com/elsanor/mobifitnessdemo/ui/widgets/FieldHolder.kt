package com.elsanor.mobifitnessdemo.ui.widgets

import android.view.View
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.utils.info.InfoId

/**
 * One field of the customer form: how it shows the customer's data, whether the club's customer
 * scheme uses and requires it, how it is checked and how it writes its value back.
 */
class FieldHolder(
    val field: TextView,
    val infoId: InfoId,
    applyData: Customer.() -> Unit,
    applyScheme: (CustomerScheme.(holder: FieldHolder) -> Unit)? = null,
    isEnabled: Boolean = true,
    var isUsed: Boolean = true,
    var isRequired: Boolean = false,
    setValueToCustomer: (Customer) -> Unit = {},
    val tag: String = "",
    val linkedViews: List<View>? = null,
    private val errorMessageProvider: () -> String = { "" },
    private val checker: (CustomerScheme) -> Boolean = { field.text.isNotBlank() }
) {
    private val dataApplier = applyData
    private val schemeApplier = applyScheme
    private val customerUpdater = setValueToCustomer
    private var scheme: CustomerScheme? = null

    init {
        field.isEnabled = isEnabled
    }

    var isEnabled: Boolean
        get() = this.field.isEnabled
        set(value) { this.field.isEnabled = value }

    var isVisible: Boolean
        get() = this.field.visibility == View.VISIBLE
        @JvmName("changeVisibility")
        set(value) = setVisible(value)

    fun setVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        field.visibility = visibility
        linkedViews?.forEach { it.visibility = visibility }
    }

    fun applyScheme(scheme: CustomerScheme) {
        this.scheme = scheme
        schemeApplier?.invoke(scheme, this)
    }

    fun applyData(customer: Customer) {
        dataApplier(customer)
    }

    fun setValueToCustomer(customer: Customer) {
        customerUpdater(customer)
    }

    fun clearError() {
        field.error = null
    }

    /** An unused or optional field passes (an unset gender still shows a text); a required one must pass the checker. */
    fun check(): Boolean {
        if (!isUsed || !isRequired) return true
        val valid = scheme?.let { checker(it) } ?: true
        if (!valid) {
            field.error = errorMessageProvider().ifBlank { field.context.getString(R.string.error_invalid_input) }
        }
        return valid
    }
}
