/*
 * Holds the state of a schedule screen: the selected customer id, the customer choices, a loading
 * flag, and one flat list of rows. Sections, items, footers and waiting-list labels share that
 * list, and each row tells its kind through an integer view type. Emptiness checks compare against
 * instances built from all defaults.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import org.joda.time.DateTime

data class MyScheduleViewModel(
        val selectedCustomerId: String = "",
        val customers: List<CustomerInfo> = emptyList(),
        val items: List<GroupedItem> = emptyList(),
        val isLoading: Boolean = false) {

    companion object {
        /**
         * The four codes are distinct (0 to 3), and each row class defaults its viewType to its
         * own code. A caller may still pass another value to the constructor.
         */
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_SECTION = 1
        const val VIEW_TYPE_FOOTER = 2
        const val VIEW_TYPE_WAITING_LIST_LABEL = 3

        val EMPTY = MyScheduleViewModel()
    }

    interface GroupedItem {
        val viewType: Int
    }

    /**
     * Data-class equality makes this true only when every field keeps its default. For example,
     * isLoading = true alone makes it false.
     */
    fun isEmpty(): Boolean = this == EMPTY

    data class WaitingListLabel(
            val hasWaitingList: Boolean = true,
            override val viewType: Int = VIEW_TYPE_WAITING_LIST_LABEL) : GroupedItem

    data class Section(
            val title: String = "",
            override val viewType: Int = VIEW_TYPE_SECTION) : GroupedItem

    data class SectionFooter(
            override val viewType: Int = VIEW_TYPE_FOOTER) : GroupedItem

    data class Item(
            val id: String,
            val color: Int,
            val time: DateTime = DateTime(0L),
            val duration: Int = 0,
            val title: String = "",
            val type: String = "",
            val club: String = "",
            val room: String = "",
            val trainers: List<Trainer> = emptyList(),
            val change: Change = Change.EMPTY,
            val isNew: Boolean = false,
            val hasFirstFree: Boolean = false,
            val isCommerce: Boolean = false,
            val isActive: Boolean = true,
            val isFlame: Boolean = false,
            val hasCall: Boolean = false,
            val canCalendar: Boolean = false,
            val canStar: Boolean = false,
            val isPersonal: Boolean = false,
            val isCourseActivity: Boolean = false,
            override val viewType: Int = VIEW_TYPE_ITEM
    ) : GroupedItem

    data class Change(
            val title: String = "",
            val type: ScheduleChangeType = ScheduleChangeType.UNKNOWN,
            val isVisible: Boolean = false) {

        /**
         * Same equality rule as the outer isEmpty. A Change with only isVisible = true is not
         * empty.
         */
        fun isEmpty(): Boolean = this == EMPTY

        companion object {
            val EMPTY = Change()
        }
    }

    data class CustomerInfo(
            val id: String = "",
            val title: String = "",
            val subtitle: String = "",
            val isDefaultCustomer: Boolean = false
    )
}
