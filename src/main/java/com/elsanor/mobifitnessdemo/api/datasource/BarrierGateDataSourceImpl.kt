/*
 * Finds a club's barrier gate device and asks the server to open it for a card. setArgs must be
 * called first: it stores the club and card and drops the cached gate when the club changes.
 * openBarrier reuses the gate from the last getBarrierProperties call, and fetches it first when
 * none is cached.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.domain.model.datasource.BarrierGateDataSource
import com.elsanor.mobifitnessdemo.domain.model.dto.BarrierGate
import com.elsanor.mobifitnessdemo.domain.model.dto.BarrierGateAccess
import rx.Observable
import rx.schedulers.Schedulers

class BarrierGateDataSourceImpl(private val serverApi: ServerApi) : BarrierGateDataSource {
    private var clubId = ""
    private var card = ""
    private var barrierGate: BarrierGate? = null

    override fun setArgs(clubId: String, userId: String) {
        // The comparison runs before assignment, so the cached gate is cleared only for a
        // different club, not when just the card changes.
        if (this.clubId != clubId) barrierGate = null
        this.clubId = clubId
        this.card = userId
    }

    // The club's first device that is a barrier gate, or an empty one when the club has none
    override fun getBarrierProperties(): Observable<BarrierGate> {
        // A blank club id yields an empty gate without a request, and that gate is not cached.
        if (clubId.isBlank()) return Observable.just(BarrierGate())
        return serverApi.getBarrierGateProperties(clubId)
                .map { response ->
                    response.result
                            ?.firstOrNull { it.isBarrierGate == true && !it.deviceId.isNullOrBlank() }
                            ?.let { BarrierGate(it.deviceId.orEmpty(), true) }
                            ?: BarrierGate()
                }
                .doOnNext { barrierGate = it }
                .subscribeOn(Schedulers.io())
    }

    override fun openBarrier(): Observable<BarrierGateAccess> {
        // A cached gate is used without a new request, even an empty one. A club with no gate
        // therefore keeps failing until the club changes.
        val gate = barrierGate?.let { Observable.just(it) } ?: getBarrierProperties()
        return gate.flatMap { gate ->
            if (!gate.isBarrierGate) throw MobiException(3, "No barrier gate in club $clubId")
            serverApi.openBarrierGate(clubId, gate.deviceId, card)
        }.map { response ->
            val json = response.result
            // A missing result counts as denied access with an empty message.
            BarrierGateAccess(json?.grantAccess == true, json?.message.orEmpty())
        }.subscribeOn(Schedulers.io())
    }
}
