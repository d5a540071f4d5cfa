/*
 * Shows an AlertDialog with a DatePicker and reports the chosen date to a host listener when Save
 * is pressed. newInstance stores the dialog id, title, a 1-based month and optional bounds as
 * epoch millis in the arguments. configureDatePicker reads them back, falling back to today's date
 * and the picker's own limits, and turns the month into the picker's 0-based form. On Save, the
 * month is turned back to 1-based before onTimePickerResult is called; Cancel only dismisses.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import com.elsanor.mobifitnessdemo.R
import org.joda.time.DateTime

class DatePickerDialogFragment : DesignDialogFragment() {

    companion object {
        private const val PARAM_DIALOG_ID = "PARAM_DIALOG_ID"
        private const val PARAM_TITLE = "PARAM_TITLE"

        private const val PARAM_YEAR = "PARAM_YEAR"
        private const val PARAM_MONTH = "PARAM_MONTH"
        private const val PARAM_DAY_OF_MONTH = "PARAM_DAY_OF_MONTH"
        private const val PARAM_FROM_MIN = "PARAM_FROM_MIN"
        private const val PARAM_TO_MAX = "PARAM_TO_MAX"

        fun newInstance(
            dialogId: Int,
            title: String = "",
            year: Int,
            month: Int,
            dayOfMonth: Int,
            fromMin: DateTime? = null,
            toMax: DateTime? = null
        ) = DatePickerDialogFragment().apply {
            arguments = Bundle().also {
                it.putInt(PARAM_DIALOG_ID, dialogId)
                it.putString(PARAM_TITLE, title)
                it.putInt(PARAM_YEAR, year)
                it.putInt(PARAM_MONTH, month)
                it.putInt(PARAM_DAY_OF_MONTH, dayOfMonth)
                // Bounds are stored only when given, so a missing key makes configureDatePicker
                // keep the picker's default limit.
                if (fromMin != null) {
                    it.putLong(PARAM_FROM_MIN, fromMin.millis)
                }
                if (toMax != null) {
                    it.putLong(PARAM_TO_MAX, toMax.millis)
                }
            }
        }
    }

    private lateinit var datePicker: DatePicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // Inflated with the builder's context so the picker takes the dialog's theme.
        val view: View = LayoutInflater.from(builder.context)
            .inflate(R.layout.design_dialog_date_picker, null)

        datePicker = view.findViewById(R.id.datePicker)

        // Must run after the picker is found above, since it writes to the lateinit field.
        configureDatePicker()

        builder.setTitle(arguments?.getString(PARAM_TITLE))
            .setView(view)
            .setPositiveButton(R.string.save) { dialog, _ ->
                onPositiveButtonClicked()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        return builder.create()
    }

    /**
     * Returns defValue both when there are no arguments and when the key is absent from them.
     */
    private fun getParamInt(key: String, defValue: Int): Int {
        if (arguments != null) {
            return arguments?.getInt(key, defValue)!!
        }
        return defValue
    }

    private fun getParamLong(key: String, defValue: Long): Long {
        if (arguments != null) {
            return arguments?.getLong(key, defValue)!!
        }
        return defValue
    }

    private fun configureDatePicker() {
        val now = DateTime.now()

        // For example, with no stored year, the picker opens on the current year.
        val year: Int = getParamInt(PARAM_YEAR, now.year)
        val month: Int = getParamInt(PARAM_MONTH, now.monthOfYear)
        val dayOfMonth: Int = getParamInt(PARAM_DAY_OF_MONTH, now.dayOfMonth)

        // The fallbacks are the picker's current limits, so an absent bound leaves that limit as
        // it was.
        val fromMin = getParamLong(PARAM_FROM_MIN, datePicker.minDate)
        val toMax = getParamLong(PARAM_TO_MAX, datePicker.maxDate)


        datePicker.minDate = fromMin
        datePicker.maxDate = toMax

        // YES! month is from 0 to 11 and not 1-12
        datePicker.updateDate(year, month - 1, dayOfMonth)
    }

    private fun onPositiveButtonClicked() {
        // With no listener found, the choice is dropped and the dialog just closes.
        listener ?: return
        listener?.onTimePickerResult(
            paramDialogId,
            datePicker.year,
            datePicker.month + 1,
            datePicker.dayOfMonth
        )
    }

    /**
     * Resolved on each access: target fragment first, then parent fragment, then activity.
     */
    private val listener: OnFragmentListener?
        get() = targetFragment as? OnFragmentListener
            ?: parentFragment as? OnFragmentListener
            ?: activity as? OnFragmentListener

    private val paramDialogId get() = getParamInt(PARAM_DIALOG_ID, 0)

    /**
     * The month passed here is 1-based, the same as the value given to newInstance.
     */
    interface OnFragmentListener {
        fun onTimePickerResult(
            dialogId: Int,
            year: Int,
            month: Int,
            dayOfMonth: Int
        )
    }
}
