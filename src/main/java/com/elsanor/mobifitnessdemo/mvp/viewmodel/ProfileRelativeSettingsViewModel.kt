/*
 * Immutable screen state for a relative's profile settings (permissions, deposits and money
 * format), with an all-default instance standing for the empty state.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class ProfileRelativeSettingsViewModel(
    val customerId: String = "",
    val title: String = "",
    val permissions: List<Permission> = emptyList(),
    val deposits: List<ProfileNewViewModel.Deposit> = emptyList(),
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = false
) {
    /**
     * Data-class equality compares every field, so a state that differs only by isLoading = true
     * does not count as empty.
     */
    val isEmpty get() = this == EMPTY

    data class Permission(val id: String = "", val title: String = "", val allowed: Boolean = false, val enabled: Boolean = true)

    companion object {
        val EMPTY = ProfileRelativeSettingsViewModel()
    }
}
