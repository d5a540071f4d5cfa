package com.elsanor.mobifitnessdemo.domain.model.logic

import rx.Observable

/**
 * Settings and design of the franchise, kept in the franchise preferences.
 */
interface FranchiseLogic {
    fun updateFranchiseSettings(forceRefresh: Boolean = false): Observable<Boolean>
    fun updateDesignScheme(): Observable<Boolean>

    /**
     * Whether settings of the franchise were stored by an earlier launch.
     */
    fun hasSettings(): Boolean
}
