/*
 * Immutable screen state holding a rent template's slot groups and the money format for showing
 * them.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class RentTemplateDetailsViewState(
        val items: List<RentTemplate.SlotGroup> = listOf(),
        val moneyFormat: MoneyFormat? = null,
        val isLoading: Boolean = true
)
