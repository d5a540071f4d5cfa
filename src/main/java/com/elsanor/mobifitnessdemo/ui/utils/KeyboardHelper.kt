/*
 * Shows the soft keyboard when a lifecycle owner resumes and hides it when that owner pauses. The
 * target is the activity if one is set, otherwise the fragment. The setters chain and can be
 * called in any order. Only setLifecycleOwner registers the observer, and it detaches from the
 * previous owner first. The companion's extension functions do the work: they set a window's soft
 * input mode or ask the InputMethodManager directly about a focused view.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class KeyboardHelper : LifecycleObserver {

    private var lifecycleOwner: LifecycleOwner? = null
    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null

    fun setLifecycleOwner(owner: LifecycleOwner?): KeyboardHelper {
        // Removes this observer from the old owner so that the old owner's events stop reaching
        // this helper.
        clearTarget()
        lifecycleOwner = owner
        owner?.lifecycle?.addObserver(this)
        return this
    }

    fun setActivity(activity: FragmentActivity? = null): KeyboardHelper {
        this.activity = activity
        return this
    }

    fun setFragment(fragment: Fragment? = null): KeyboardHelper {
        this.fragment = fragment
        return this
    }

    private fun clearTarget() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // When both targets are set, the activity wins; when neither is set, nothing happens.
        activity?.let { showKeyboard(it) } ?: fragment?.let { it.showKeyboard() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        activity?.let { it.hideKeyboard() } ?: fragment?.let { it.hideKeyboard() }
    }

    companion object {

        fun showKeyboard(activity: FragmentActivity?) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // Besides setting the window mode, this also asks the focused view directly; if no
            // view has focus, only the window mode applies.
            activity?.currentFocus?.let { it.showKeyboard() }
        }

        fun Fragment.showKeyboard() {
            activity?.let { showKeyboard(it) } ?: view?.findFocus()?.let { it.showKeyboard() }
        }

        fun View.showKeyboard() {
            val requested = requestFocus()
            if (requested)
                // The keyboard is requested only if the view actually took focus.
                getInputMethodManager()?.showSoftInput(this, InputMethodManager.SHOW_FORCED)
        }

        fun Fragment.hideKeyboard(): Any? {
            // The activity route sets the window mode and yields Unit, while the view route
            // returns the manager's Boolean, which is why the return type is Any?.
            return activity?.let { it.hideKeyboard() } ?: view?.let { it.hideKeyboard() }
        }

        fun FragmentActivity.hideKeyboard() {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }

        fun View.hideKeyboard(): Boolean? {
            return getInputMethodManager()?.hideSoftInputFromWindow(windowToken, 0)
        }

        @JvmName("hideViewKeyboard")
        fun hideKeyboard(view: View) = view.hideKeyboard()

        fun View.getInputMethodManager() =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
    }
}
