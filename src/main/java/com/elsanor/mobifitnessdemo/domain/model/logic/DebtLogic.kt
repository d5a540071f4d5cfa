package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.DebtInfo
import rx.Observable

interface DebtLogic {
    /**
     * Total debt of the customer, without the details.
     */
    fun getDebtSize(customerId: String = ""): Observable<DebtInfo>

    fun getDebtInfo(customerId: String = ""): Observable<DebtInfo>
}
