/*
 * Holds the state of the loyalty points screen: customer and status titles, level progress, point
 * balances, points toward the next level, and flags that turn each section on or off.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class PointsViewModel(
    val customerTitle: String = "",
    val statusTitle: String = "",
    val loyaltyText: String = "",
    val level: Int = 0, val levelsCount: Int = 0, val levelProgress: Float = 0f,
    val pointsBalance: Double = 0.0, val pointsBalanceTotal: Int = 0,
    val nextLevelStatusTitle: String = "",
    val pointsNextLevel: Int = 0, val pointsLeftForNextLevel: Int = 0,
    val pointsGettingEnabled: Boolean = false,
    val pointsHistoryEnabled: Boolean = false,
    val pointsHelpEnabled: Boolean = false,
    val statusEnabled: Boolean = false,
    val prizesEnabled: Boolean = false,
    val showBonusRankInApi: Boolean = false
) {
    companion object {
        /**
         * Every field at its default: zero levels and balances, blank texts, and every section
         * flag off.
         */
        val EMPTY = PointsViewModel()
    }
}
