package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.DepositHistoryItem
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import rx.Observable

interface DepositLogic {
    fun getAccountDeposits(customerId: String = ""): Observable<List<AccountDeposit>>
    fun getDeposit(depositId: String, customerId: String = ""): Observable<AccountDeposit>

    /**
     * A page of the deposit's operations older than [fromServerTime] (all of them when null).
     */
    fun getHistoryForDeposit(
        depositId: String,
        fromServerTime: String?,
        page: Int,
        count: Long,
        customerId: String = ""
    ): Observable<List<DepositHistoryItem>>
}
