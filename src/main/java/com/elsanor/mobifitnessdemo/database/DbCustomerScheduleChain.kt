/*
 * Row of the CustomerScheduleChain table linking a customer id to a schedule item id under a
 * generated key; type tells which list the customer is on.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "CustomerScheduleChain")
data class DbCustomerScheduleChain(
    @DatabaseField(generatedId = true)
    val id: Long = 0,
    @DatabaseField
    val scheduleItemId: String = "",
    @DatabaseField
    val customerId: String = "",
    /**
     * "user" or "waiting_list"
     */
    @DatabaseField
    val type: String = ""
)
