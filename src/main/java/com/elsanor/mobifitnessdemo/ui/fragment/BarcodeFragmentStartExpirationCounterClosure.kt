/*
 * Updates a BarcodeFragment's expiry display each time it is called with elapsed time. Once the
 * remaining time reaches zero, it shows the update notice, dims the barcode and hides the
 * countdown.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.view.View
import com.elsanor.mobifitnessdemo.R

internal class BarcodeFragmentStartExpirationCounterClosure(
        private val duration: Int,
        private val fragment: BarcodeFragment
) : (Long) -> Unit {

    override fun invoke(time: Long) {
        // Example: duration 60 and time 45 leave 15, so isActual is false. From time 60 on it is
        // true.
        val expDuration = duration - time.toInt()

        val isActual = expDuration <= 0

        fragment.needUpdateCode.visibility = if (isActual) View.VISIBLE else View.GONE
        fragment.barcodeImageView.alpha = if (isActual) 0.2f else 1.0f

        fragment.activeUntilSeconds.text = fragment.getString(R.string.bar_code_active_seconds, (duration - time).toString())
        fragment.activeUntilSeconds.visibility = if (isActual) View.GONE else View.VISIBLE
        fragment.refreshCodeButton.visibility = View.VISIBLE
    }
}
