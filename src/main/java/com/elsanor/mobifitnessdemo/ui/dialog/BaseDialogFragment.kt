package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/**
 * A dialog that reports to a listener of type [L]: its target fragment, parent fragment or activity.
 */
abstract class BaseDialogFragment<L> : DesignDialogFragment() {

    companion object {
        internal const val ARG_TITLE = "arg_title"
        internal const val ARG_TITLE_RES = "arg_title_res"
        internal const val ARG_CANCELABLE = "arg_cancelable"
        internal const val ARG_REQUEST_CODE = "arg_request_code"
        internal const val ARG_PARAMS = "arg_params"
    }

    /**
     * The type the listener must have; without it the dialog reports to nobody.
     */
    open val listenerClass: Class<L>? = null

    val listener: L?
        get() {
            val type = listenerClass ?: return null
            return sequenceOf<Any?>(targetFragment, parentFragment, activity)
                .firstOrNull { type.isInstance(it) }
                ?.let { type.cast(it) }
        }

    val requestCode: Int
        get() = arguments?.getInt(ARG_REQUEST_CODE) ?: 0

    val params: Bundle
        get() = arguments?.getBundle(ARG_PARAMS) ?: Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = arguments?.getBoolean(ARG_CANCELABLE, true) ?: true
    }

    /**
     * A dialog builder with the title given to the [BaseDialogBuilder].
     */
    fun buildDialog(): AlertDialog.Builder {
        val builder = AlertDialog.Builder(requireContext())
        val args = arguments ?: return builder
        args.getCharSequence(ARG_TITLE)?.let { builder.setTitle(it) }
        args.getInt(ARG_TITLE_RES).takeIf { it != 0 }?.let { builder.setTitle(it) }
        return builder
    }
}
