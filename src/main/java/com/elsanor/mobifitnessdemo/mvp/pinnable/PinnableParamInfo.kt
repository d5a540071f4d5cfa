package com.elsanor.mobifitnessdemo.mvp.pinnable

/**
 * A pinned component of the screen ([id]) and the key of its arguments ([paramId]).
 */
data class PinnableParamInfo(
    val id: String,
    val paramId: String
)
