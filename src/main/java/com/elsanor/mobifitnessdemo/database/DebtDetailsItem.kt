/*
 * In-memory debt entry whose fields default to non-null values, including the shared
 * AccountDeposit.EMPTY and HookDto.EMPTY instances.
 */
package com.elsanor.mobifitnessdemo.database

import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.dto.HookDto
import org.joda.time.DateTime

data class DebtDetailsItem(
    val id: String = "",
    val time: DateTime = DateTime(0L),
    val operation: String = "",
    val amount: Float = 0f,
    val entityId: String = "",
    /**
     * Deposit the debt is paid from
     */
    val payer: AccountDeposit = AccountDeposit.EMPTY,
    val hook: HookDto = HookDto.EMPTY
) {
    /**
     * cost and accountDeposit are read-only aliases of amount and payer.
     */
    val cost: Float
        get() = amount

    val accountDeposit: AccountDeposit
        get() = payer
}
