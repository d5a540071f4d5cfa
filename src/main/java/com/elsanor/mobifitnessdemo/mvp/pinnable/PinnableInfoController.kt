package com.elsanor.mobifitnessdemo.mvp.pinnable

import androidx.lifecycle.LifecycleOwner

/**
 * Registers a screen's container, tied to its lifecycle owner.
 */
interface PinnableInfoController {
    fun registerReceiver(owner: LifecycleOwner, container: PinnableComponentContainer)
}
