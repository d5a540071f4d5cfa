/*
 * Immutable argument set for a shopping flow, in which every field has a default.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

data class ShoppingArgs(
    val clubId: String = "",
    val activityId: String? = null,
    val date: String? = null,
    val trainerId: String? = null,
    val prolongServiceId: String? = null,
    val onlySelect: Boolean = false,
    val finishWhenSuccess: Boolean = false,
    val customerId: String = "",
    val resultKey: String = "",
    val courseId: String = "",
    val cycleId: String = ""
) {
    /**
     * Relies on data-class equality, so it is true only if every field equals its default; setting
     * onlySelect = true alone gives false.
     */
    fun isEmpty(): Boolean = this == EMPTY

    companion object {

        val EMPTY = ShoppingArgs()

    }
}
