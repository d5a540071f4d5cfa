/*
 * Immutable preview holding a visibility flag plus an optional deposit, membership and package
 * services, and a money format. EMPTY is hidden with every reference null, so readers must handle
 * null for each of them.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class PersonalInfoPreviewViewModel(
    val isVisible: Boolean = false,
    val deposit: AccountDeposit? = null,
    val membershipService: ActiveService? = null,
    val packageService: ActiveService? = null,
    val moneyFormat: MoneyFormat? = null
) {

    companion object {
        val EMPTY = PersonalInfoPreviewViewModel()
    }
}
