package com.elsanor.mobifitnessdemo.domain.model.dto

/**
 * Result of a server-side hook attached to a record (a booking waiting for payment, a debt being paid).
 */
data class HookDto(
    val status: String = "",
    val message: String = ""
) {

    fun isEmpty(): Boolean = status.isBlank() && message.isBlank()

    companion object {
        val EMPTY = HookDto()

        fun create(status: String?, message: String?): HookDto =
            if (status.isNullOrBlank() && message.isNullOrBlank()) EMPTY
            else HookDto(status.orEmpty(), message.orEmpty())
    }
}
