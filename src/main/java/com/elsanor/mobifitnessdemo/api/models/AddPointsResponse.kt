package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings

/**
 * Результат начисления баллов: сколько начислено, новые настройки аккаунта и получен ли новый статус
 */
data class AddPointsResponse(
    val points: Int,
    val settings: AccountSettings,
    val isStatusAppeared: Boolean,
    val comment: String
)
