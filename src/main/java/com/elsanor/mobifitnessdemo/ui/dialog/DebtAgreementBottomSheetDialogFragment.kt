/*
 * Shows text passed in the arguments inside a bottom sheet, laid out in code as a vertical list
 * holding the text and a tappable OK label that closes the sheet.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elsanor.mobifitnessdemo.R

/**
 * Shows the terms the customer accepts when paying a debt.
 */
class DebtAgreementBottomSheetDialogFragment : DesignBottomSheetDialogFragment() {

    companion object {
        private const val PARAM_TEXT = "PARAM_TEXT"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = context.resources.getDimensionPixelSize(R.dimen.base_padding)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // A missing argument leaves this text view empty.
            addView(TextView(context).apply { text = arguments?.getString(PARAM_TEXT) })
            addView(TextView(context).apply {
                setText(R.string.ok)
                // Only top padding is set, to separate the OK label from the text above it.
                setPadding(0, padding, 0, 0)
                // The OK label is a plain TextView that acts as the close button.
                setOnClickListener { dismiss() }
            })
        }
    }
}
