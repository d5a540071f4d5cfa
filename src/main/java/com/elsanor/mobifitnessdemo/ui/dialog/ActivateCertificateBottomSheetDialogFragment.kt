/*
 * Displays a gift certificate in a bottom sheet and passes a tap on its activate button to a
 * listener. The companion's show puts the certificate and a fallback currency sign into the
 * arguments and keeps the listener in a field. onCreateView rebuilds the sheet from those
 * arguments: a title, then one line per composition entry from describe, then the button. The
 * button disables itself on tap and is enabled again only through the error callback handed to
 * onCertificateActivate.
 */
package com.elsanor.mobifitnessdemo.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.CertificateType
import com.elsanor.mobifitnessdemo.database.GiftCertificate
import java.math.BigDecimal

/**
 * Shows a checked gift certificate and activates it.
 */
class ActivateCertificateBottomSheetDialogFragment : DesignBottomSheetDialogFragment() {

    companion object {
        private const val TAG = "ActivateCertificateBottomSheetDialog"
        private const val PARAM_CERTIFICATE = "PARAM_CERTIFICATE"
        private const val PARAM_CURRENCY_SIGN = "PARAM_CURRENCY_SIGN"

        fun show(
            fragmentManager: FragmentManager,
            certificate: GiftCertificate,
            currencySign: String,
            listener: ActivateCertificateListener
        ) {
            // Only one such sheet can exist per fragment manager. A second call while a sheet with
            // this tag is present does nothing, and its certificate and listener are dropped.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            ActivateCertificateBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_CERTIFICATE, certificate)
                    putString(PARAM_CURRENCY_SIGN, currencySign)
                }
                // The listener is kept only in a field, not in the arguments. A sheet that the
                // system restores therefore has none, and activeListener falls back to the parent
                // fragment or the activity.
                this.listener = listener
            }.show(fragmentManager, TAG)
        }

        /**
         * The lines describing what the certificate gives.
         */
        fun describe(certificate: GiftCertificate, currencySign: String): List<String> =
            certificate.composition.map {
                // The type is read from the certificate, not from each entry, so all lines of one
                // certificate take the same branch.
                if (certificate.type == CertificateType.MONEY) {
                    // The stored amount is shifted left by the currency precision; for example,
                    // 150000 with precision 2 gives 1500.00. It is shown with the currency symbol
                    // or, when that symbol is blank, with the sign passed to show.
                    val amount = BigDecimal(it.money.amount).movePointLeft(it.money.currency.precision)
                    "${amount.toPlainString()} ${it.money.currency.symbol.ifBlank { currencySign }}"
                } else {
                    it.service.title
                }
            }
    }

    private var listener: ActivateCertificateListener? = null

    /**
     * Resolved at each tap, in this order: the listener given to show, then the parent fragment,
     * then the activity, whichever implements the interface.
     */
    private val activeListener: ActivateCertificateListener?
        get() = listener ?: parentFragment as? ActivateCertificateListener ?: activity as? ActivateCertificateListener

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Missing arguments, or a value of another type, fall back to a default GiftCertificate,
        // so the sheet still renders.
        val certificate = arguments?.getSerializable(PARAM_CERTIFICATE) as? GiftCertificate ?: GiftCertificate()
        val currencySign = arguments?.getString(PARAM_CURRENCY_SIGN).orEmpty()
        val padding = context.resources.getDimensionPixelSize(R.dimen.base_padding)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = certificate.title })
            describe(certificate, currencySign).forEach { line -> addView(TextView(context).apply { text = line }) }
            addView(Button(context).apply {
                text = "Активировать"
                isEnabled = certificate.canBeActivated
                setOnClickListener { button ->
                    button.isEnabled = false
                    activeListener?.onCertificateActivate { button.isEnabled = true }
                }
            })
        }
    }

    interface ActivateCertificateListener {
        /**
         * Activates the certificate; [doOnError] is called when the activation fails.
         */
        fun onCertificateActivate(doOnError: () -> Unit)
    }
}
