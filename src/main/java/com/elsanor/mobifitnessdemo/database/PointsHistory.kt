/*
 * One points movement keyed by server id; direction says whether credits came in or went out, and
 * date is UTC millis.
 */
package com.elsanor.mobifitnessdemo.database

import com.elsanor.mobifitnessdemo.database.fieldtype.PointsHistoryDirection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class PointsHistory {
    @DatabaseField(id = true)
    var id: Long = 0
    /**
     * UTC millis
     */
    @DatabaseField
    var date: Long = 0
    /**
     * Defaults to IN, the same fallback PointsHistoryDirection.fromRestName gives for unknown
     * text.
     */
    @DatabaseField
    var direction: PointsHistoryDirection = PointsHistoryDirection.IN
    @DatabaseField
    var credits: Double = 0.0
    @DatabaseField
    var comment: String? = null
}
