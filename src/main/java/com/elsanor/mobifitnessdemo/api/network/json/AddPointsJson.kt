/*
 * Balance and bonus returned when points are added, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.elsanor.mobifitnessdemo.api.models.settings.BalanceJson

data class AddPointsJson(
    val balance: BalanceJson? = null,
    val bonus: BonusJson? = null,
)
