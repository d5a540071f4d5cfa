package com.elsanor.mobifitnessdemo.views

/**
 * View where the user picks a rate
 */
interface RatingView {
    /**
     * Rate picked by the user
     */
    val selectedRate: Int

    /**
     * Shows rate as the picked value.
     */
    fun setRate(rate: Int)
}
