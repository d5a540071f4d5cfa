/*
 * Shows a confirm dialog that calls a phone number taken from its arguments. The message is also
 * read from the arguments.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import javax.inject.Inject

/**
 * Offers to call the club to sign up for a class that takes a pre-entry by phone.
 */
class CallForPreEntryDialogFragment : DesignDialogFragment() {

    companion object {
        private const val PARAM_PHONE = "PARAM_PHONE"
        private const val PARAM_MESSAGE = "PARAM_MESSAGE"
    }

    @Inject
    lateinit var appPrefs: AppPrefs

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read once here and captured by the button lambda. If no activity is attached at click
        // time, no call is started.
        val phone = arguments?.getString(PARAM_PHONE)
        // Cancel has no handler, so it only dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.call_club)
            .setMessage(arguments?.getString(PARAM_MESSAGE))
            .setPositiveButton(R.string.call) { _, _ -> activity?.let { startPhoneCall(it, phone) } }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
