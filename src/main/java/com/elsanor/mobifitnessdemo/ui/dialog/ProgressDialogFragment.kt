/*
 * Shows a non-cancelable, untitled dialog that displays a single text message and keeps it across
 * recreation. newInstance puts an optional message into the arguments. onCreate takes the message
 * from saved state first, then from the arguments, then falls back to a default loading string.
 * onSaveInstanceState writes the current message back, and updateMessage changes both the stored
 * text and the view if it exists.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.elsanor.mobifitnessdemo.R

class ProgressDialogFragment : DialogFragment() {

    /**
     * Holds the current message; it is saved in onSaveInstanceState and applied to the view in
     * onCreateView.
     */
    private var mMessage: String? = null
    /**
     * Null until onCreateView, so an updateMessage call made before then only stores the text.
     */
    private var mMessageView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.isCancelable = false

        // Saved state takes precedence so that a message changed through updateMessage survives
        // recreation. A saved null falls through to the arguments path.
        val state = savedInstanceState?.takeIf { bundle -> bundle.containsKey(PARAM_MESSAGE) }
        val argMessage = state?.getString(PARAM_MESSAGE)
        if (argMessage != null) {
            mMessage = argMessage
            setStyle(STYLE_NO_TITLE, 0)
            return
        }


        val args = arguments
        // If the arguments are missing or hold no message, the default loading string is used.
        mMessage = args?.getString(PARAM_MESSAGE) ?: getString(R.string.loading)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a TextView, or this cast throws.
        mMessageView = LayoutInflater.from(activity)
                .inflate(R.layout.design_dialog_progress, container, false) as TextView
        mMessageView?.text = mMessage
        return mMessageView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(PARAM_MESSAGE, mMessage)
    }

    /**
     * Fragment.getString needs an attached context, so this overload must only be called while the
     * dialog is attached.
     */
    fun updateMessage(@StringRes msg: Int) {
        mMessage = getString(msg)

        mMessageView?.text = mMessage
    }

    fun updateMessage(message: String) {
        mMessage = message

        mMessageView?.text = mMessage ?: getString(R.string.loading)
    }

    companion object {
        private const val PARAM_MESSAGE = "message"

        @JvmStatic
        @JvmOverloads
        fun newInstance(message: String? = null): ProgressDialogFragment {
            val args = Bundle().apply {
                putString(PARAM_MESSAGE, message)
            }
            return ProgressDialogFragment().apply {
                arguments = args
            }
        }
    }
}
