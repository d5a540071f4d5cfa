/*
 * Old password, new password and its confirmation, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ChangePasswordJson(
    val oldPassword: String? = null,
    val newPassword: String? = null,
    val confirmPassword: String? = null,
)
