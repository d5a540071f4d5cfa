/*
 * Shows a 24-hour time picker that starts at the hour and minute given to newInstance. On save, it
 * reports the chosen time together with the caller's dialog id, so one listener can tell several
 * pickers apart. The listener is looked up at each save: first the target fragment, then the
 * parent fragment, then the activity. If none implements the interface, the result is dropped.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.elsanor.mobifitnessdemo.R

class TimePickerDialogFragment : DesignDialogFragment() {

    companion object {
        private const val PARAM_DIALOG_ID = "PARAM_DIALOG_ID"
        private const val PARAM_HOUR = "PARAM_HOUR"
        private const val PARAM_MINUTE = "PARAM_MINUTE"

        fun newInstance(dialogId: Int, hour: Int, minute: Int) = TimePickerDialogFragment().apply {
            arguments = Bundle().also {
                it.putInt(PARAM_DIALOG_ID, dialogId)
                it.putInt(PARAM_HOUR, hour)
                it.putInt(PARAM_MINUTE, minute)
            }
        }
    }

    /**
     * Assigned in onCreateDialog and read by the save button, so it must not be accessed before
     * the dialog is created.
     */
    private lateinit var timePicker: TimePicker

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        timePicker = TimePicker(builder.context).apply {
            setIs24HourView(true)
            // A missing key or missing arguments read as 0, so the picker then opens at 00:00.
            currentHour = arguments?.getInt(PARAM_HOUR) ?: 0
            currentMinute = arguments?.getInt(PARAM_MINUTE) ?: 0
        }
        return builder.setView(timePicker)
            .setPositiveButton(R.string.save) { dialog, _ ->
                listener?.onTimePickerResult(arguments?.getInt(PARAM_DIALOG_ID) ?: 0, timePicker.currentHour, timePicker.currentMinute)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    private val listener: OnFragmentListener?
        get() = targetFragment as? OnFragmentListener
            ?: parentFragment as? OnFragmentListener
            ?: activity as? OnFragmentListener

    interface OnFragmentListener {
        fun onTimePickerResult(dialogId: Int, hours: Int, minutes: Int)
    }
}
