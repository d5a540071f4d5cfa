package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer and parent customer ids; EMPTY holds both as empty strings.
 */
data class RelativeSettingsArgs(
    val customerId: String = "",
    val parentCustomerId: String = ""
) {
    companion object {
        val EMPTY = RelativeSettingsArgs()
    }
}
