/*
 * One deposit operation under a generated key; depositId ties it to its deposit, and time,
 * operation and cost are nullable.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class DepositHistoryItem {
    @DatabaseField(generatedId = true)
    var id: Long = 0
    @DatabaseField
    var depositId: String = ""
    /**
     * Server date time of the operation
     */
    @DatabaseField
    var time: String? = null
    @DatabaseField
    var operation: String? = null
    @DatabaseField
    var cost: Float? = null

}
