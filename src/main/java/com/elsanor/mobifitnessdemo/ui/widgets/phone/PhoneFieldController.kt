/*
 * Binds a prefix label and a body field to a phone mask through a PhoneHelper, whose text watcher
 * reformats what is typed. update must run whenever the mask changes. The read methods then hand
 * the body text to that helper to validate it, strip it to digits or format it.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.phone

import android.widget.TextView
import com.elsanor.mobifitnessdemo.api.models.PhoneMask

class PhoneFieldController(private val prefixView: TextView,
                           private val bodyView: TextView) {
    var phoneMask: PhoneMask = PhoneMask.empty
        private set

    private var phoneHelper: PhoneHelper = PhoneHelper()

    init {
        update(phoneMask)
    }

    fun update(phoneMask: PhoneMask) {
        bodyView.removeTextChangedListener(phoneHelper.textWatcher)
        val newPhoneHelper = PhoneHelper(phoneMask)
        prefixView.text = newPhoneHelper.plusCode
        // Helpers compare by code, template and length bounds, so an equal mask keeps the typed
        // text and only a different one clears it.
        if (this.phoneHelper != newPhoneHelper) {
            this.phoneMask = phoneMask
            this.phoneHelper = newPhoneHelper
            // The body is cleared before any watcher is attached below, so the empty text is not
            // passed through a formatter.
            bodyView.text = ""
        }
        // An empty mask, with no code and no template, leaves the body field without a formatting
        // watcher.
        if (!this.phoneHelper.isEmpty())
            bodyView.addTextChangedListener(newPhoneHelper.textWatcher)
    }

    /**
     * Set phone number on field
     */
    fun setPhone(fullPhoneNumber: String): Boolean {
        // Validates the input as a number that already carries the country code, so the code can
        // be stripped from it.
        val newPhoneHelper = PhoneHelper(phoneMask, true).takeIf {
            it.isValidPhone(fullPhoneNumber)
        }
        return newPhoneHelper?.let {
            val phoneBody = newPhoneHelper.getPhoneBody(fullPhoneNumber)
            bodyView.text = phoneBody
            true
        } ?: false
    }

    fun isEmptyData(): Boolean {
        return bodyView.text.isNullOrBlank()
    }

    fun isValid(): Boolean {
        return phoneHelper.isValidPhone(bodyView.text.toString())
    }

    /**
     * Get full phone number without format
     *
     * for example: +7 950 123-45-67 -> "79501234567"
     */
    fun getPhoneOnlyDigits(): String {
        return phoneHelper.getFullPhoneOnlyDigits(bodyView.text.toString())
    }

    /**
     * Get full phone number with format
     *
     * for example: 79501234567 -> "+7 950 123-45-67"
     */
    fun getPhoneFormatted(): String {
        return phoneHelper.getFullPhoneFormatted(bodyView.text.toString())
    }
}
