/*
 * Group schedule header state; EMPTY holds a blank title and an inactive filter.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class GroupScheduleViewModel(
    val clubTitle: String = "",
    val filterIsActive: Boolean = false
) {

    companion object {
        val EMPTY = GroupScheduleViewModel()
    }
}
