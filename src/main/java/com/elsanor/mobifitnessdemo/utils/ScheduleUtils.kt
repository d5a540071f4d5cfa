/*
 * Maps a ScheduleItem to the list view model's item and builds the texts that describe changes to
 * a schedule entry. The label flags depend on a customer property, and nullable fields fall back
 * to empty strings or zero. Texts come from SpellingResHelper, chosen by change type, and a
 * non-blank title supplied with the change takes priority.
 */
package com.elsanor.mobifitnessdemo.utils

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object ScheduleUtils {
    fun getScheduleListViewModelItem(
        scheduleItem: ScheduleItem,
        customerProperties: CustomerProperties,
        franchisePrefs: FranchisePrefs
    ): ScheduleItemListViewModel.Item {
        // When this is off, the first-free, commercial, popular and pre-entry labels are all false
        // whatever the item says.
        val scheduleLabelsAvailable = customerProperties.isScheduleItemLabelsEnabled
        return ScheduleItemListViewModel.Item(
            id = scheduleItem.id,
            color = scheduleItem.workout?.color ?: 0,
            time = scheduleItem.dateInCurrentTimeZone,
            duration = scheduleItem.duration,
            title = scheduleItem.workout?.title ?: "",
            room = scheduleItem.room?.title ?: "",
            age = scheduleItem.age ?: "",
            level = scheduleItem.level ?: "",
            trainers = scheduleItem.trainers,
            change = scheduleItem.change.run {
                // A null change gives title "", type UNKNOWN and isVisible false; otherwise
                // visibility is the negation of isSilent.
                ScheduleItemListViewModel.Change(
                    title = this?.title ?: "",
                    type = this?.type ?: ScheduleChangeType.UNKNOWN,
                    isVisible = !(this?.isSilent ?: true)
                )
            },
            isNew = scheduleItem.isNew,
            hasFirstFree = scheduleLabelsAvailable && scheduleItem.isFirstFree,
            isCommerce = scheduleLabelsAvailable && scheduleItem.isCommercial,
            isActive = scheduleItem.realDate.isAfterNow,
            isFlame = scheduleLabelsAvailable && scheduleItem.isPopular,
            hasCall = scheduleLabelsAvailable && scheduleItem.isPreEntry,
            isCourseActivity = scheduleItem.isCourseActivity,
            hasSlotsCapacity = scheduleItem.availableSlots != null,
            slots = scheduleItem.availableSlots ?: 0,
            totalSlots = scheduleItem.totalSlots ?: 0
        )
    }

    fun getChangeTitleInSchedule(
        changeTitle: String?,
        changeType: ScheduleChangeType?,
        spellingResHelper: SpellingResHelper
    ): String {
        // Only cancellations get a title in the schedule; every other type, and null, gives "".
        return when (changeType) {
            ScheduleChangeType.CANCELED -> getChangeAnnouncement(changeTitle, changeType, spellingResHelper)
            else -> ""
        }
    }

    fun getChangeAnnouncement(
        changeTitle: String?,
        changeType: ScheduleChangeType?,
        spellingResHelper: SpellingResHelper
    ) = when {
        // A blank title such as "  " falls through to the generic text for its type, and a null
        // type gets the unknown text.
        !changeTitle.isNullOrBlank() -> changeTitle
        else -> when (changeType) {
            ScheduleChangeType.CANCELED -> spellingResHelper.getString(R.string.schedule_change_canceled)
            ScheduleChangeType.RESCHEDULED -> spellingResHelper.getString(R.string.schedule_change_rescheduled)
            ScheduleChangeType.TRAINER_CHANGED -> spellingResHelper.getString(R.string.schedule_change_trainer_changed)
            ScheduleChangeType.REPLACED -> spellingResHelper.getString(R.string.schedule_change_replaced)
            ScheduleChangeType.CAPACITY_CHANGED -> spellingResHelper.getString(R.string.schedule_change_capacity)
            ScheduleChangeType.ROOM_CHANGED -> spellingResHelper.getString(R.string.schedule_change_room)
            else -> spellingResHelper.getString(R.string.schedule_change_unknown)
        }
    }

    fun getChangeDescriptionText(
        workoutTitle: String,
        changeType: ScheduleChangeType,
        date: DateTime,
        trainersNames: List<String>,
        spellingHelper: SpellingResHelper
    ): String {
        // For example ["A", "B"] becomes "A, B".
        val trainersText = trainersNames.joinToString(separator = ", ")
        // Change types without a case here return "".
        return when (changeType) {
            // The date is formatted with Joda's short date-time style, in the DateTime's own zone.
            ScheduleChangeType.RESCHEDULED -> spellingHelper.getString(
                R.string.schedule_change_rescheduled_description,
                *arrayOf(date.toString(DateTimeFormat.shortDateTime()))
            )

            ScheduleChangeType.TRAINER_CHANGED -> spellingHelper.getString(
                if (trainersNames.size <= 1) R.string.schedule_change_trainer_changed_description
                else R.string.schedule_change_trainers_changed_description,
                *arrayOf(trainersText)
            )

            ScheduleChangeType.REPLACED -> {
                var changeWhatHappened = spellingHelper.getString(
                    R.string.schedule_change_replaced_description,
                    *arrayOf(workoutTitle)
                )
                // The trainer sentence is appended after a space only when trainers exist, for
                // example replaced text for "Yoga" plus " " plus the singular trainer text for
                // ["A"].
                if (trainersNames.isNotEmpty()) {
                    changeWhatHappened += " " + spellingHelper.getString(
                        if (trainersNames.size <= 1) R.string.schedule_change_trainer_changed_description
                        else R.string.schedule_change_trainers_changed_description,
                        *arrayOf(trainersText)
                    )
                }

                changeWhatHappened
            }

            else -> ""
        }
    }

}
