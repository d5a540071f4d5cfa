/*
 * Infers keyboard visibility by comparing the content view's height after each layout with the
 * expected full height; any other height counts as shown. Once a first state is known, every later
 * height change reports the new value to the listener, even if that value has not changed.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.view.View

import com.elsanor.mobifitnessdemo.utils.LogHelper

class KeyboardTracker(private val contentView: View, private val contentHeight: Int) : View.OnLayoutChangeListener {

    companion object {
        private const val TAG = "KeyboardTracker"
        private const val ADVANCED_LOGGING = false
    }

    var listener: ((Boolean) -> Unit)? = null
    private var state: Boolean? = null
    private var previousHeight = 0

    init {
        if (contentView.height != 0) {
            previousHeight = contentView.height
            state = contentView.height != contentHeight
        }
        contentView.addOnLayoutChangeListener(this)
    }

    private fun setState(value: Boolean?) {
        // The callback is skipped while state is still unknown, so the first reading only records
        // the state and stays silent.
        if (this.state != null && value != null) listener?.invoke(value)
        this.state = value
    }

    val isShown get() = state == true

    override fun onLayoutChange(p0: View, p1: Int, p2: Int, p3: Int, p4: Int, p5: Int, p6: Int, p7: Int, p8: Int) {
        val height = contentView.height
        // A previousHeight of 0 means no height has been seen yet, for example when the view was
        // not laid out at construction.
        if (previousHeight == 0) {
            setState(contentView.height != contentHeight)
        } else {
            if (height != previousHeight) {
                setState(height != contentHeight)
                LogHelper.i(TAG,"keyboard state changed. shown? $state")
            }
        }
        previousHeight = height
    }
}
