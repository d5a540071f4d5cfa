/*
 * Carries the required field ids with a customer and its scheme; as a plain class it has no copy()
 * and compares by identity.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.Customer
import com.elsanor.mobifitnessdemo.database.CustomerScheme
import com.elsanor.mobifitnessdemo.utils.info.InfoId

class ProfileRefillingViewModel(
    val requiredFieldList: List<InfoId> = emptyList(),
    val scheme: CustomerScheme = CustomerScheme(),
    val customer: Customer = Customer()
)
