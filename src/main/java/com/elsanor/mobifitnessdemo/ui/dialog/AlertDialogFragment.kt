/*
 * Builds an alert dialog whose message and button labels come from arguments written by
 * AlertDialogBuilder. Button clicks are reported to the listener that BaseDialogFragment finds for
 * AlertDialogListener, together with the request code and params. The builder fills its args
 * bundle, build copies that bundle into a new fragment, and onCreateDialog reads it back onto the
 * titled builder from buildDialog.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes

class AlertDialogFragment : BaseDialogFragment<AlertDialogFragment.AlertDialogListener>() {

    companion object {
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_MESSAGE_RES = "arg_message_res"
        private const val ARG_POSITIVE_TEXT = "arg_positive_text"
        private const val ARG_NEGATIVE_TEXT = "arg_negative_text"
    }

    override val listenerClass: Class<AlertDialogListener>
        get() = AlertDialogListener::class.java

    /**
     * Starts from buildDialog so that a title set through the builder is applied before the
     * message and buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val builder = buildDialog()
        args.getCharSequence(ARG_MESSAGE)?.let { builder.setMessage(it) }
        // getInt yields 0 for an absent key, so zero means unset. When both message forms are
        // given, this later call wins.
        args.getInt(ARG_MESSAGE_RES).takeIf { it != 0 }?.let { builder.setMessage(it) }
        // A button appears only when its label resource was set. Each click goes to the listener,
        // if one is found at click time.
        args.getInt(ARG_POSITIVE_TEXT).takeIf { it != 0 }?.let {
            builder.setPositiveButton(it) { _, _ -> listener?.onPositiveButtonClicked(requestCode, params) }
        }
        args.getInt(ARG_NEGATIVE_TEXT).takeIf { it != 0 }?.let {
            builder.setNegativeButton(it) { _, _ -> listener?.onNegativeButtonClicked(requestCode, params) }
        }
        return builder.create()
    }

    class AlertDialogBuilder(context: Context?) : BaseDialogBuilder<AlertDialogBuilder>(context) {

        fun setMessage(message: CharSequence?) = apply { args.putCharSequence(ARG_MESSAGE, message) }

        fun setMessage(@StringRes messageResId: Int) = apply { args.putInt(ARG_MESSAGE_RES, messageResId) }

        fun setPositiveButtonText(@StringRes textResId: Int) = apply { args.putInt(ARG_POSITIVE_TEXT, textResId) }

        fun setNegativeButtonText(@StringRes textResId: Int) = apply { args.putInt(ARG_NEGATIVE_TEXT, textResId) }

        fun build(): AlertDialogFragment = build(AlertDialogFragment::class.java)
    }

    interface AlertDialogListener {
        fun onPositiveButtonClicked(requestCode: Int, params: Bundle)

        fun onNegativeButtonClicked(requestCode: Int, params: Bundle)
    }
}
