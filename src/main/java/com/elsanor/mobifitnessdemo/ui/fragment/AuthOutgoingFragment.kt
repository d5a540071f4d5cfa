/*
 * Shows the outgoing-authorization step, where the user confirms identity by calling or messaging
 * from their own phone. The method and phone from the arguments go to the presenter in
 * onViewCreated. The presenter's state comes back through onDataLoaded, which shows only the
 * button that matches the chosen method and switches titles and the progress indicator. A button
 * click sends that method's key back to the presenter. The activity ends with RESULT_OK when the
 * token is activated, or with RESULT_FIRST_USER and a card extra when registration is needed.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.mvp.presenter.AuthOutgoingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthOutgoingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.AuthOutgoingState
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.utils.IntentUtils

class AuthOutgoingFragment : DesignMvpFragment<AuthOutgoingView, AuthOutgoingPresenter>(),
    AuthOutgoingView {

    companion object {
        const val PARAM_METHOD = "method"
        const val PARAM_PHONE = "phone"
        const val EXTRA_CARD = "card"

        fun newInstance(
            screen: String,
            parameters: Bundle? = null
        ): AuthOutgoingFragment {
            return AuthOutgoingFragment().apply {
                // Starts from the screen bundle and copies the optional parameters over it, so a
                // parameter with the same key replaces the base value; PARAM_METHOD and
                // PARAM_PHONE are read back in onViewCreated.
                arguments = DesignFragment.getArgBundle(screen).apply {
                    parameters?.let { putAll(it) }
                }
            }
        }
    }

    private lateinit var titleContainer: View
    private lateinit var choseAnotherAuthMethod: View
    private lateinit var title: TextView
    private lateinit var number: TextView

    private lateinit var outgoingCall: AppMaterialButton
    private lateinit var outgoingTelegram: AppMaterialButton
    private lateinit var outgoingWhatsapp: AppMaterialButton

    private lateinit var progressIndicator: View
    private lateinit var anotherMethodLayout: View
    private lateinit var orAnotherMethod: TextView

    override fun getComponentName(): String {
        return "outgoing_authorization"
    }

    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_auth_outgoing_canvas
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initListeners()

        // Missing arguments become empty strings, so the presenter never receives null.
        val method = arguments?.getString(PARAM_METHOD) ?: ""
        val phone = arguments?.getString(PARAM_PHONE) ?: ""
        presenter.loadData(method, phone)
    }

    private fun initListeners() {
        // Each click sends the same key that onDataLoaded compares with data.method, so the keys
        // in both places must match.
        outgoingCall.setOnClickListener { presenter.onButtonClicked("outgoing_call") }
        outgoingTelegram.setOnClickListener { presenter.onButtonClicked("outgoing_telegram") }
        outgoingWhatsapp.setOnClickListener { presenter.onButtonClicked("outgoing_whatsapp") }
        choseAnotherAuthMethod.setOnClickListener {
            // Goes back through the activity's back handling instead of opening a method picker
            // directly.
            requireActivity().onBackPressed()
        }
    }

    private fun initViews(view: View) {
        titleContainer = view.findViewById(R.id.title_container)
        title = view.findViewById(R.id.title)
        number = view.findViewById(R.id.number)

        outgoingCall = view.findViewById(R.id.outgoing_call)
        outgoingTelegram = view.findViewById(R.id.outgoing_telegram)
        outgoingWhatsapp = view.findViewById(R.id.outgoing_whatsapp)

        progressIndicator = view.findViewById(R.id.progress_indicator)
        choseAnotherAuthMethod = view.findViewById(R.id.chose_another_auth_method)
        anotherMethodLayout = view.findViewById(R.id.another_method_layout)
        orAnotherMethod = view.findViewById(R.id.or_another_method_text)
    }

    override fun onDataLoaded(data: AuthOutgoingState) {
        val isLoaded = !data.isLoading
        // The outgoing id counts as present only after loading ends and when requestId is
        // non-empty.
        val hasOutgoingId = isLoaded && data.requestId.isNotEmpty()
        // Example: with method "outgoing_telegram" and isButtonLoading false, only the Telegram
        // button is visible and enabled, with the send label and Telegram icon. With
        // isButtonLoading true, every button is hidden and its icon is cleared with 0.
        listOf(
            "outgoing_call" to outgoingCall,
            "outgoing_telegram" to outgoingTelegram,
            "outgoing_whatsapp" to outgoingWhatsapp
        ).forEach { (name, button) ->
            button.isVisible = data.method == name && !data.isButtonLoading
            button.isEnabled = data.method == name
            // getTitleId returns 0 only for unknown keys, and this loop passes only the three
            // known ones.
            button.text = getString(getTitleId(name))
            val icon = if (data.isButtonLoading) 0 else getIconId(name)
            button.setIconResource(icon)
        }
        titleContainer.isVisible = hasOutgoingId
        title.isVisible = isLoaded
        title.text = when (data.method) {
            "outgoing_call" -> getString(R.string.register_outgoing_phone)
            "outgoing_telegram" -> getString(R.string.register_outgoing_telegram)
            "outgoing_whatsapp" -> getString(R.string.register_outgoing_whatsapp)
            else -> ""
        }
        number.isVisible = hasOutgoingId
        number.text = data.outgoingId
        choseAnotherAuthMethod.isVisible = isLoaded
        anotherMethodLayout.isVisible = isLoaded
        orAnotherMethod.isVisible = isLoaded && data.method.isNotEmpty()
        // This replaces the hasOutgoingId value set above, so the container depends only on
        // loading being finished and the method being non-empty.
        titleContainer.isVisible = isLoaded && data.method.isNotEmpty()
        // The spinner shows during the initial load and also while a button action is in progress.
        progressIndicator.isVisible = !isLoaded || data.isButtonLoading
    }

    override fun openLink(link: String) {
        IntentUtils.openUrl(requireContext(), link)
    }

    /**
     * RESULT_FIRST_USER tells the caller that registration is needed rather than that login
     * succeeded, and the card extra may be null.
     */
    override fun onRegistrationRequired(card: String?) {
        val intent = Intent()
        intent.putExtra(EXTRA_CARD, card)
        activity?.setResult(Activity.RESULT_FIRST_USER, intent)
        activity?.finish()
    }

    override fun onTokenActivated() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun performPhoneCall(phone: String) {
        // An empty phone number is ignored and no call is started.
        if (phone.isNotEmpty()) {
            val activity: FragmentActivity = requireActivity()
            activity.startPhoneCall(phone)
        }
    }

    @StringRes
    private fun getTitleId(method: String): Int {
        // Telegram and WhatsApp share the send label; unknown methods give 0.
        return when (method) {
            "outgoing_call" -> R.string.call
            "outgoing_telegram",
            "outgoing_whatsapp" -> R.string.feedback_label_send
            else -> 0
        }
    }

    @DrawableRes
    private fun getIconId(method: String): Int {
        // Unknown methods give 0, the same value onDataLoaded uses to clear the icon.
        return when (method) {
            "outgoing_call" -> R.drawable.ic_call_outline_24dp
            "outgoing_telegram" -> R.drawable.ic_telegram_black_24dp
            "outgoing_whatsapp" -> R.drawable.ic_whatsapp_black_24dp
            else -> 0
        }
    }
}
