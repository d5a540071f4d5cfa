/*
 * Declares RxJava Observable access to a barrier gate: reading its properties and asking it to
 * open.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.domain.model.dto.BarrierGate
import com.elsanor.mobifitnessdemo.domain.model.dto.BarrierGateAccess
import rx.Observable

interface BarrierGateDataSource {

    /**
     * The two no-argument calls below receive the club and user ids only through this method.
     */
    fun setArgs(clubId: String, userId: String)

    fun getBarrierProperties(): Observable<BarrierGate>

    fun openBarrier(): Observable<BarrierGateAccess>
}
