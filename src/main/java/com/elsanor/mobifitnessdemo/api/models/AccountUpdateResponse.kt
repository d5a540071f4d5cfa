/*
 * Account settings returned by an update, with success defaulting to true.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings

data class AccountUpdateResponse(
    val settings: AccountSettings,
    val success: Boolean = true
)
