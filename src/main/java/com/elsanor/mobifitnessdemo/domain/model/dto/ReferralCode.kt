/*
 * Pairs a title with a code in one immutable value; both default to empty strings.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class ReferralCode(
    val title: String = "",
    val code: String = ""
)
