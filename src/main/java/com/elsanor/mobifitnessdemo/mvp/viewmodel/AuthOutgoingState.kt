/*
 * Immutable outgoing-auth state; every field defaults to empty text or false, so
 * AuthOutgoingState() is a blank state.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class AuthOutgoingState(
    val phone: String = "",
    val requestId: String = "",
    val method: String = "",
    val outgoingId: String = "",
    val link: String = "",
    val isLoading: Boolean = false,
    val isButtonLoading: Boolean = false
)
