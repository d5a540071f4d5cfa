/*
 * Immutable screen state for one schedule item's details: an id, a nested StateData payload, a
 * loading flag and an optional error. StateData pairs block flags (the has...Block fields) with
 * the values those blocks hold. It embeds the smaller data classes below for customers, pre-entry
 * phases, the waiting list, changes, labels, instructors and reservation. hasError and isEmpty are
 * derived from the constructor values, so every copy() recomputes them.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import org.joda.time.DateTime
import org.joda.time.Interval

data class ScheduleItemDetailsViewModel(
    val id: String = "",
    val data: StateData = StateData(),
    val isLoading: Boolean = false,
    val error: Throwable? = null,
) {
    /**
     * Computed once at construction, not on each read. Because it is declared in the class body,
     * it is left out of equals, hashCode, toString and copy parameters.
     */
    val hasError = error != null

    /**
     * An empty id marks a state with no item, so a default-constructed instance has isEmpty true.
     */
    val isEmpty = id.isEmpty()

    /**
     * Every field has a default, so StateData() is a blank payload. startTime defaults to
     * DateTime(0L), the epoch. price, labels, reservedState and the three pre-entry fields default
     * to null.
     */
    data class StateData(
        val hasQuickInfoBlock: Boolean = false,
        val workoutColor: Int = 0,
        val workoutTitle: String = "",
        val startTime: DateTime = DateTime(0L),
        val duration: Int = 0,
        val isNew: Boolean = false,
        val roomTitle: String = "",
        val level: String = "",
        val age: String = "",
        val courseId: String = "",
        val isCourseActivity: Boolean = false,
        val customers: List<CustomerInfo> = listOf(),
        val selectedCustomerId: String = "",
        val hasReserveBlock: Boolean = false,
        val price: Float? = null,
        val priceText: String = "",
        val hasCapacity: Boolean = false,
        val capacity: Int = 0,
        val capacityLeft: Int = 0,
        val hookMessage: String = "",
        val reservedState: ReservedState? = null,
        val preEntryLaterState: PreEntryLaterState? = null,
        val preEntryRunningState: PreEntryRunningState? = null,
        val schedulePreEntryEnded: PreEntryEnded? = null,
        val waitingRecord: WaitingRecordState = WaitingRecordState(),
        val changes: Changes = Changes(),
        val hasActionsBlock: Boolean = false,
        val isFavorite: Boolean = false,
        val canEditFavorites: Boolean = false,
        val canAddToCalendar: Boolean = false,
        val hasInstructorsBlock: Boolean = false,
        val instructors: List<Instructor> = listOf(),
        val labels: Labels? = null,
        val hasGroupTitleBlock: Boolean = false,
        val groupTitle: String = "",
        val workoutType: String = "",
        val hasDescriptionBlock: Boolean = false,
        val description: String = "",
        val pictures: List<String> = listOf(),
        val hasVideoBlock: Boolean = false,
        val videoPreviewUrl: String = "",
        val videoUrl: String = "",
        val subscriptionId: Long? = null,
        val clubTitle: String = "",
        val clubAddress: String = "",
        val realDateTimeInterval: Interval? = null,
    )

    /**
     * Each customer carries its own reservation flags, comment and waiting record, separate from
     * the item-level waitingRecord in StateData.
     */
    data class CustomerInfo(
        val id: String = "",
        val title: String = "",
        val subtitle: String = "",
        val isReserved: Boolean = false,
        val isTemporarilyReserved: Boolean = false,
        val comment: String = "",
        val bookingStatus: String = "",
        val hookMessage: String = "",
        val waitingRecord: WaitingRecordState = WaitingRecordState(),
        val isDefaultCustomer: Boolean = false,
    )

    /**
     * Neither field has a default, so both must be supplied.
     */
    data class PreEntryLaterState(
        val shouldNotifyPreEntryStarted: Boolean,
        val preEntryStartAt: DateTime,
    )

    data class PreEntryRunningState(
        val isTemporarilyReserved: Boolean = false,
        val canStartReserve: Boolean = false,
        val canContinueReserve: Boolean = false,
        val canComment: Boolean = false,
        val comment: String = "",
    )

    /**
     * canReserve defaults to true, while the flags in the other nested classes default to false.
     */
    data class PreEntryEnded(
        val canReserve: Boolean = true,
    )

    data class WaitingRecordState(
        val enabled: Boolean = false,
        val isRecorded: Boolean = false,
        val comment: String = "",
    )

    /**
     * Each Changes built without a date takes DateTime.now() at that moment. Two default instances
     * made at different times are therefore not equal.
     */
    data class Changes(
        val type: ScheduleChangeType = ScheduleChangeType.UNKNOWN,
        val showChanges: Boolean = false,
        val title: String = "",
        val note: String = "",
        val date: DateTime = DateTime.now(),
        val workoutTitle: String = "",
        val instructorTitles: List<String> = emptyList(),
    )

    data class Labels(
        val isPopular: Boolean,
        val isCommercial: Boolean,
        val isReserveOnly: Boolean,
        val isFreeTrial: Boolean,
    )

    data class Instructor(
        val id: String,
        val photo: String,
        val title: String,
    )

    /**
     * Both cancellation flags must be given, but cancellationHours falls back to 0.
     */
    data class ReservedState(
        val isCancellationAvailable: Boolean,
        val isCancellationLost: Boolean,
        val cancellationHours: Int = 0,
    )
}
