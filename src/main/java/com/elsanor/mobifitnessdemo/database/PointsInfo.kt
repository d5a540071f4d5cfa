/*
 * One way to earn points, under a generated key; type defaults to UNKNOWN, the value
 * PointsType.fromRestName returns for unmatched text.
 */
package com.elsanor.mobifitnessdemo.database

import com.elsanor.mobifitnessdemo.database.fieldtype.PointsType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * How points can be earned
 */
@DatabaseTable
class PointsInfo {
    @DatabaseField(generatedId = true)
    var id: Long = 0
    @DatabaseField
    var type: PointsType = PointsType.UNKNOWN
    @DatabaseField
    var code: String = ""
    @DatabaseField
    var credits: Double = 0.0
    @DatabaseField
    var comment: String = ""
    @DatabaseField
    var help: String = ""
}
