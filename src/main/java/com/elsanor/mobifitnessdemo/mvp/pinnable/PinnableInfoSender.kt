package com.elsanor.mobifitnessdemo.mvp.pinnable

/**
 * Accepts pinnable info from presenters for delivery to a screen.
 */
interface PinnableInfoSender {
    fun put(info: PinnableInfo<Any>)
}
