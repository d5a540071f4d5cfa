/*
 * Fetches a customer's debt from the server and maps it to DebtInfo without storing anything.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.DebtInfo
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import rx.Observable
import rx.schedulers.Schedulers

class DebtLogicImpl(private val serverApi: ServerApi) : DebtLogic {

    override fun getDebtSize(customerId: String): Observable<DebtInfo> {
        // Only the size response is mapped here, so no details are requested.
        return serverApi.getDebtSize(customerId)
            .map { DtoMapper.createDebtInfo(json = it.result) }
            .subscribeOn(Schedulers.io())
    }

    override fun getDebtInfo(customerId: String): Observable<DebtInfo> {
        // zip waits for both requests and fails if either one fails. The size result, the details
        // result and the customer id together build a single DebtInfo.
        return Observable.zip(
            serverApi.getDebtSize(customerId),
            serverApi.getDebtDetailsList(customerId)
        ) { size, details ->
            DtoMapper.createDebtInfo(size.result, details.result, customerId)
        }.subscribeOn(Schedulers.io())
    }
}
