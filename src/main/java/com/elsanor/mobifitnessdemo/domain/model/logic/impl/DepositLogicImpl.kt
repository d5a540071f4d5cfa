/*
 * Loads a customer's deposit accounts and their history from the server. The deposit list is also
 * written to SerializedDataStorage under a per-customer key and read back when the request fails.
 * getDeposit picks one deposit out of that list, so it shares the same fallback. History pages are
 * fetched directly and not stored.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.DepositHistoryItem
import com.elsanor.mobifitnessdemo.domain.model.datasource.SerializedDataStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

class DepositLogicImpl @Inject constructor(
    private val serverApi: ServerApi,
    private val serializedDataStorage: SerializedDataStorage
) : DepositLogic {

    // Deposits of the last successful request are kept to show them when the server fails
    override fun getAccountDeposits(customerId: String): Observable<List<AccountDeposit>> {
        // A customer id of 42 gives the key "deposits:42", so each customer's list is kept apart.
        val key = getStorageKey(customerId)
        return serverApi.getAccountDepositList(customerId)
            .map { response -> response.result?.map { DtoMapper.createAccountDeposit(it, customerId) }.orEmpty() }
            .flatMap { deposits -> serializedDataStorage.put(key, Deposits(deposits)).map { deposits } }
            .onErrorResumeNext { e: Throwable ->
                serializedDataStorage.get(key, Deposits())
                    .flatMap { stored ->
                        if (stored.items.isEmpty()) Observable.error(e) else Observable.just(stored.items)
                    }
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getDeposit(depositId: String, customerId: String): Observable<AccountDeposit> {
        // from the server, so a top-up's new balance shows; the stored list stands in offline
        return getAccountDeposits(customerId).map { list ->
            list.firstOrNull { it.id == depositId }
                ?: throw MobiException(3, "No deposit found (id $depositId)")
        }
    }

    override fun getHistoryForDeposit(
        depositId: String,
        fromServerTime: String?,
        page: Int,
        count: Long,
        customerId: String
    ): Observable<List<DepositHistoryItem>> {
        return serverApi.getAccountDepositHistory(depositId, fromServerTime, page, count, customerId)
            .map { response -> response.result?.map { DtoMapper.createDepositHistoryItem(depositId, it) }.orEmpty() }
            .subscribeOn(Schedulers.io())
    }

    private fun getStorageKey(customerId: String) = "deposits:$customerId"

    /**
     * The wrapper stores the list as one object; its empty default is passed to get for the case
     * where nothing is stored.
     */
    private data class Deposits(val items: List<AccountDeposit> = emptyList())
}
