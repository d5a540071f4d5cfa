/*
 * Holds body data with a weight history and checks whether a new weight reaches the desired one.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import com.elsanor.mobifitnessdemo.database.Weight

/**
 * Модель пользовательской инфы о теле - BodyInfo
 */
data class BodyInfoModel(
    val age: Int = 0,
    val height: Int = 0,
    val desiredWeight: Float = 0F,
    val desiredWeightSetAt: Long = 0,
    val isReachedDesired: Boolean = false,
    val isSlimmingDown: Boolean = false,
    val weightHistory: Map<Long, Weight> = mapOf()
) {
    fun getWeights(): List<Weight> = weightHistory.values.sortedBy { it.date }

    /**
     * The entry with the largest key wins; null on an empty history.
     */
    fun getLastWeight(): Weight? = weightHistory.maxByOrNull { it.key }?.value

    fun weightReachesDesired(date: Long, weight: Float): Boolean {

        val lastWeight = getLastWeight() ?: return false

        if (isReachedDesired) {
            return false
        }


        // Needs a goal set no later than the last entry, a new date and a changed weight; then the
        // weight must equal the goal or be past it: when slimming, 70 against a goal of 72 passes.
        return desiredWeightSetAt > 0 &&
                desiredWeightSetAt <= lastWeight.date &&
                lastWeight.date != date && // не первый на текущую дату
                lastWeight.weight != weight && // вес сам собой изменился
                (weight == desiredWeight
                        || isSlimmingDown == (weight < desiredWeight))
    }
}
