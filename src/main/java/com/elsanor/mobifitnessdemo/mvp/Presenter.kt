/*
 * Presenter contract for a view of type V: attach and detach with hooks around them, deferred view
 * actions, and state save and restore. Payment callbacks do nothing by default.
 */
package com.elsanor.mobifitnessdemo.mvp

import android.os.Bundle

interface Presenter<V> {
    val view: V?

    val isViewAttached: Boolean

    fun requireView(): V

    fun runViewAction(action: Runnable)

    fun attach(view: V)

    fun detach()

    fun destroy()

    fun onViewAttached()

    fun saveState(): Bundle?

    fun restoreState(savedState: Bundle?)

    fun onBeforeViewDetached()

    fun onViewDetached()

    fun onPaymentCompleted(paymentMethod: String) {}

    fun onPaymentCanceled(paymentMethod: String) {}
}
