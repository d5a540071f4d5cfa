/*
 * Immutable state for the customer registration or edit form, holding club, customer data and its
 * scheme, plus edit and loading flags; isEmpty compares it with the all-default EMPTY instance.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme

/** View Model для отображения данных по Регистрации/Редактированию анкеты пользователя. */
data class ProfileNewEditViewModel(
    val clubId: Long = 0,
    val clubTitle: String = "",
    val customerId: String = "",
    val customer: Customer = Customer(),
    val scheme: CustomerScheme = CustomerScheme(),
    val isEditAllowed: Boolean = false,
    val isLoading: Boolean = false,
    val isRelative: Boolean = false
) {
    /**
     * Data-class equality compares field by field, so setting only isLoading already makes the
     * model non-empty.
     */
    fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = ProfileNewEditViewModel()
    }
}
