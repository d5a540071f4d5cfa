/*
 * Flags for the app sections a franchise has enabled, each off by default. The is-prefixed
 * properties return the same values and give Java callers getters such as isBonusesEnabled
 * alongside the plain getBonusesEnabled.
 */
package com.elsanor.mobifitnessdemo.api.models

/**
 * Разделы, включённые для франшизы
 */
data class Features(
    val videoEnabled: Boolean = false,
    val bonusesEnabled: Boolean = false,
    val prizesEnabled: Boolean = false,
    val statusesEnabled: Boolean = false,
    val purchasesEnabled: Boolean = false,
    val paymentsEnabled: Boolean = false,
    val spaEnabled: Boolean = false
) {
    val isVideoEnabled: Boolean
        get() = videoEnabled

    val isBonusesEnabled: Boolean
        get() = bonusesEnabled

    val isPrizesEnabled: Boolean
        get() = prizesEnabled

    val isStatusesEnabled: Boolean
        get() = statusesEnabled

    val isPurchasesEnabled: Boolean
        get() = purchasesEnabled

    val isPaymentsEnabled: Boolean
        get() = paymentsEnabled

    val isSpaEnabled: Boolean
        get() = spaEnabled
}
