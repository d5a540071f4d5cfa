/*
 * Builds input filters that strip disallowed characters, a spinner adapter, and 200 ms fades.
 * switchViewsVisibility starts showView only from hideView's end action, so the outgoing view is
 * gone before the other fades in.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter

object ViewUtils {

    private const val ANIMATION_DURATION = 200L

    /**
     * Letters, spaces, hyphens and apostrophes of a person's name
     */
    @get:JvmName("nameFilters")
    val nameFilter: Array<InputFilter>
        get() = arrayOf(CharsFilter { it.isLetter() || it == ' ' || it == '-' || it == '\'' })

    /**
     * Digits and the signs of a phone number
     */
    @get:JvmName("phoneFilters")
    val phoneFilter: Array<InputFilter>
        get() = arrayOf(CharsFilter { it.isDigit() || it in "+-() " })

    /**
     * The property's JVM getter would also be named getNameFilter and clash with this function,
     * hence its renamed getter; both build a fresh array and filter on each call.
     */
    @JvmStatic
    fun getNameFilter(): Array<InputFilter> = nameFilter

    @JvmStatic
    fun getSpinnerAdapter(context: Context, items: List<String>): SpinnerAdapter =
        ArrayAdapter(context, android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

    /**
     * Fades [view] in, then runs [onShown]
     */
    @JvmStatic
    fun showView(view: View, onShown: (() -> Unit)?) {
        // Cancelling drops a running fade together with its end action, so the callback of an
        // interrupted show or hide never runs and only the latest call's does.
        view.animate().cancel()
        if (view.visibility == View.VISIBLE && view.alpha == 1f) {
            onShown?.invoke()
            return
        }
        // Starting at alpha 0 makes a view that was GONE or partly faded come in from fully
        // transparent.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate()
            .alpha(1f)
            .setDuration(ANIMATION_DURATION)
            .withEndAction { onShown?.invoke() }
            .start()
    }

    /**
     * Fades [view] out and hides it, then runs [onHidden]
     */
    private fun hideView(view: View, onHidden: (() -> Unit)?) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            onHidden?.invoke()
            return
        }
        view.animate()
            .alpha(0f)
            .setDuration(ANIMATION_DURATION)
            .withEndAction {
                // Alpha goes back to 1 once hidden, so a later plain visibility change shows the
                // view opaque.
                view.visibility = View.GONE
                view.alpha = 1f
                onHidden?.invoke()
            }
            .start()
    }

    /**
     * Replaces [viewToHide] with [viewToShow], then runs [onSwitched]
     */
    @JvmStatic
    fun switchViewsVisibility(viewToHide: View, viewToShow: View, onSwitched: (() -> Unit)?) {
        hideView(viewToHide) { showView(viewToShow, onSwitched) }
    }

    private class CharsFilter(private val isAllowed: (Char) -> Boolean) : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            var allAllowed = true
            val result = StringBuilder(end - start)
            for (i in start until end) {
                val c = source[i]
                if (isAllowed(c)) result.append(c) else allAllowed = false
            }
            // Null accepts the input unchanged; otherwise only the allowed characters are
            // inserted, e.g. pasting "Ann4" through the name filter inserts "Ann".
            return if (allAllowed) null else result
        }
    }
}
