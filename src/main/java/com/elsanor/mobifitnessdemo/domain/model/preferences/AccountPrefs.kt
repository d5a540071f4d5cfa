/*
 * Stored account data: sign-in state, body measurements, and account settings looked up by an
 * optional customer id.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

import com.elsanor.mobifitnessdemo.database.Weight
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.entity.BodyInfoModel

interface AccountPrefs {
    val isLoggedIn: Boolean
    val bodyInfo: BodyInfoModel

    /**
     * Takes body values from older storage. LaunchPreparingLogicImpl passes only the latest weight
     * and a date-keyed weight history, with the other values null.
     */
    fun migrateBodyInfo(
        age: Int?,
        height: Int?,
        weightNow: Float?,
        weightDesired: Float?,
        weightHistory: Map<Long, Weight>?
    )

    fun updateBodyInfo(dto: BodyInfoModel)
    fun clear()
    fun updateAccountSettings(settings: AccountSettings, customerId: String = "")
    fun getSettings(customerId: String = ""): AccountSettings
}
