/*
 * Immutable screen state holding a loading flag, a staff identifier and that staff member's
 * comments, each with author, rating and time.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

data class SalonStaffCommentsViewModel(
        val isLoading: Boolean = false,
        val staffId: String = "",
        val items: List<Item> = emptyList()
) {

    data class Item(
            val id: String = "",
            val comment: String = "",
            val author: String = "",
            val rateValue: Number = 0,
            val time: DateTime = DateTime(0L)
    )
}
