/*
 * Visibility-only state; EMPTY is the shared default instance with isVisible false.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

data class BarrierGateViewState(val isVisible: Boolean = false) {
    companion object {
        val EMPTY = BarrierGateViewState()
    }
}
