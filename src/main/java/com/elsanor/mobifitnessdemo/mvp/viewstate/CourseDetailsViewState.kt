/*
 * Immutable state for a course details screen: the course, its slot counts and record status, and
 * the customers with one selected id; a fresh instance has no course or customers and is loading.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.Course
import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus

data class CourseDetailsViewState(
    val item: Course? = null,
    val status: Status = Status(),
    val customers: List<CustomerInfo> = emptyList(),
    val selectedCustomerId: String = "",
    val isLoading: Boolean = true
) {
    data class CustomerInfo(
        val id: String = "",
        val title: String = "",
        val subtitle: String = "",
        val isDefaultCustomer: Boolean = false,
        val isSelected: Boolean = false,
        val reserved: Boolean = false,
        val recordStatus: RecordStatus = RecordStatus.NONE
    )

    /**
     * Both slot counts are zero and the record status is NONE until a loaded status replaces this
     * default.
     */
    data class Status(
        val availableSlots: Int = 0,
        val recordStatus: RecordStatus = RecordStatus.NONE,
        val totalSlots: Int = 0
    )

}
