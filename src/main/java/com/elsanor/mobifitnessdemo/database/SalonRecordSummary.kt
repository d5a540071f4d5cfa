/*
 * Holds an immutable booking summary whose derived fields all come from the record matching
 * activeRecordId; mutateActiveRecord returns an updated copy.
 */
package com.elsanor.mobifitnessdemo.database

import androidx.annotation.StringDef
import com.elsanor.mobifitnessdemo.api.models.SalonService
import com.elsanor.mobifitnessdemo.api.models.SalonStaff
import org.joda.time.DateTime

/**
 * Summary of a salon booking with its records, one of which is the active record.
 */
data class SalonRecordSummary(
    val bookingId: String? = null,
    val comment: String = "",
    val club: Club? = null,
    val activeRecordId: String,
    val records: List<Record> = emptyList(),
    @Types val type: String = Types.BOOKING
) {

    /**
     * If no record has activeRecordId, a blank Record with that uuid is used, so the derived
     * fields become null, empty or zero.
     */
    private val activeRecord = records.firstOrNull { it.uuid == activeRecordId } ?: Record(uuid = activeRecordId)

    val clubId: String? = club?.id?.toString()
    val staffId: String? = activeRecord.staff?.id
    val serviceIds: List<String> = activeRecord.services?.map { it.id } ?: emptyList()
    /**
     * Sums the active record's service durations, so services of 30 and 45 give 75, and no
     * services give 0.
     */
    val duration: Int = activeRecord.services?.map { it.duration }?.sum() ?: 0

    val startDateTime: DateTime? = activeRecord.slotTime?.dateTime

    data class Record(
        val uuid: String,
        val staff: SalonStaff? = null,
        val services: List<SalonService>? = null,
        val slotTime: SlotTime? = null,
        val expressOnly: Boolean = false,
        val freeDuration: Int = 0
    )

    @Retention
    @StringDef(Types.BOOKING, Types.RESCHEDULE)
    annotation class Types {
        companion object {
            const val BOOKING = "booking"
            const val RESCHEDULE = "reschedule"
        }
    }

    /**
     * Applies action to the active record. A record that was missing is appended; otherwise every
     * record with that uuid is replaced by the result.
     */
    fun mutateActiveRecord(action: (Record) -> Record): SalonRecordSummary {
        val mutated = action(activeRecord)
        return copy(
            records = if (records.none { it.uuid == activeRecordId }) records + mutated
            else records.map { record ->
                if (record.uuid == activeRecordId) mutated else record
            }
        )
    }

}
