/*
 * Shows the confirmation after a gift certificate is activated. The message text depends on the
 * certificate type passed in the arguments, and a button opens the profile screen named in the
 * arguments. All views are looked up and wired once, in initView, after the view is created.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.database.CertificateType
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignProfileNew
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton

class GiftCertificateActivationSuccessFragment : DesignFragment() {

    companion object {
        const val PROFILE_SCREEN_PARAM_ID = "profile_screen_param_id"
        const val PARAM_CERTIFICATE_TYPE = "certificate_type"

        /**
         * Builds the base arguments from the screen name and copies any extra bundle entries over
         * them. This is how PARAM_CERTIFICATE_TYPE and PROFILE_SCREEN_PARAM_ID arrive.
         */
        fun newInstance(screenName: String, bundle: Bundle? = null): GiftCertificateActivationSuccessFragment =
            GiftCertificateActivationSuccessFragment()
                .apply { arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(bundle) } } }
    }

    private lateinit var starts: AppCompatImageView
    private lateinit var certificateActivatedInfo: TextView
    private lateinit var returnToProfile: AppMaterialButton
    private lateinit var certificateActivatedSuccessLayout: View


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView(view)
    }

    private fun initView(view: View) {
        // A missing type, or one that matches no CertificateType.type, falls back to NONE.
        val typeName = arguments?.getString(PARAM_CERTIFICATE_TYPE) ?: ""
        val certificateType = CertificateType.values()
            .firstOrNull { it.type == typeName } ?: CertificateType.NONE
        certificateActivatedSuccessLayout = view.findViewById(R.id.certificate_activated_success_layout)
        certificateActivatedInfo = view.findViewById(R.id.certificate_activated_info_text)
        returnToProfile = view.findViewById(R.id.return_to_profile)
        starts = view.findViewById(R.id.colored_starts)
        // Tints the star image with the palette's primary color.
        starts.setColorFilter(palette.primary)
        // Only SERVICE gets the service text; NONE and every other type show the money text.
        certificateActivatedInfo.text =
            if (certificateType == CertificateType.SERVICE) resources.getString(R.string.certificate_activated_success_service)
            else resources.getString(R.string.certificate_activated_success_money)
        returnToProfile.setOnClickListener {
            // The screen name is read when the button is clicked, and a missing value becomes an
            // empty string. It is passed to startDesignProfileNew together with true.
            val screenName = arguments?.getString(PROFILE_SCREEN_PARAM_ID) ?: ""
            requireActivity().startDesignProfileNew(screenName, true)
        }
    }

    override fun getComponentName() = "profile_certificate_activation_success"

    override fun getCardsLayoutId(variant: String) = R.layout.component_activate_certificate_success_cards
    override fun getCanvasLayoutId(variant: String) = R.layout.component_activate_certificate_success_canvas

}
