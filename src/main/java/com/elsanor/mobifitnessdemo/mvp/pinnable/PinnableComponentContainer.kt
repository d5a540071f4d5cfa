package com.elsanor.mobifitnessdemo.mvp.pinnable

/**
 * Receives component and parameter ids delivered by the pinnable info controller.
 */
interface PinnableComponentContainer {
    fun putPinnableInfo(data: PinnableParamInfo): Boolean
}
