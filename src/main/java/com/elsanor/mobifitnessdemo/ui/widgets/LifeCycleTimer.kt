/*
 * Runs an action on the main thread every timeout milliseconds while enabled is true and the owner
 * is resumed. Each scheduling call first removes the pending run, so at most one is queued.
 * Pausing cancels it, and resuming starts a full timeout again.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class LifeCycleTimer(
    private val owner: LifecycleOwner,
    private val timeout: Long,
    private val action: () -> Unit
) : LifecycleObserver {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Re-posting itself after each run is what makes the timer repeat.
     */
    private val timerTask = Runnable {
        if (enabled) action()
        scheduleTimer()
    }

    var enabled = true
        set(value) {
            field = value
            scheduleTimer()
        }

    init {
        // addObserver replays events up to the current state, so an owner that is already resumed
        // starts the timer here.
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        scheduleTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        handler.removeCallbacks(timerTask)
    }


    fun scheduleTimer() {
        handler.removeCallbacks(timerTask)
        if (enabled && owner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            handler.postDelayed(timerTask, timeout)
        }
    }
}
